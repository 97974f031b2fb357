// Library code that R8 merged or inlined into SyncConnection (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// SyncConnection, first-commit lines 8-21
import app.prefs.ValueMapper;

import app.socket.SocialSocketListener;

import D1.n0_2;

import M3.I_2;
import M3.b0_2;

import R0.L_2;

import Y.v_2;
import Y.w_2;
import Y.y_2;

// SyncConnection, first-commit lines 25-41
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.os.Trace;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Surface;

import androidx.leanback.app.D_2;
import androidx.leanback.app.Z_2;
import androidx.leanback.widget.D0_2;
import androidx.leanback.widget.J0_2;
import androidx.leanback.widget.O0_2;
import androidx.work.impl.WorkDatabase_Impl;

// SyncConnection, first-commit lines 48-73
import j2.x_2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import q2.G_2;

import x1.A_2;
import x1.B_2;
import x1.C_2;
import x1.E_2;

// SyncConnection, first-commit lines 85-331
    @Override
    public final void b(t0.n_2 data) {
        // Entries are read only when the first `u()` result is 0 and the second has bit 128 set.
        // Any other header leaves `extractor` untouched.
        if (data.u() == 0 && (data.u() & 128) != 0) {
            data.H(6);
            // Each entry is 4 bytes, so `a()` of 12 gives 3 entries. A remainder under 4 is
            // ignored.
            int count = data.a() / 4;
            int index = 0;
            while (true) {
                C_2 extractor = (C_2) this.secondary;
                if (index < count) {
                    L_2 bits = (L_2) this.primary;
                    // The bytes are read into the 4-byte buffer shared with `bits`, and `r(0)`
                    // rewinds before each entry is parsed. The layout is a 16-bit `entryId`, 3
                    // skipped bits, then a 13-bit id.
                    data.f(bits.d, 0, 4);
                    bits.r(0);
                    int entryId = bits.i(16);
                    bits.u(3);
                    // An `entryId` of 0 carries no id to register, so its 13 bits are skipped.
                    if (entryId == 0) {
                        bits.u(13);
                    } else {
                        int id = bits.i(13);
                        // An id already present is not replaced, so `n` counts distinct
                        // registrations only.
                        if (extractor.h.get(id) == null) {
                            extractor.h.put(id, new B_2(new D1.c_2(extractor, id)));
                            extractor.n++;
                        }
                    }
                    index++;
                } else {
                    // Key 0 is dropped from `extractor.h` unless `extractor.a` is 2.
                    if (extractor.a != 2) {
                        extractor.h.remove(0);
                        return;
                    }
                    return;
                }
            }
        }
    }
    @Override
    public final void c(t0.s_2 adjuster, R0.r_2 output, E_2 generator) {
    }
    @Override
    public final N0.r_2 d(E0.l_2 source, E0.i_2 info) {
        return new e_2(new E0.o_2(source, info), (List) this.secondary);
    }
    @Override
    public final void g(D0_2 viewHolder, Object item, O0_2 rowViewHolder, Object row) {
        J0_2 listRow = (J0_2) row;
        int position = ((Z_2) ((androidx.leanback.app.B_2) this.primary).a).p0;
        ((D_2) this.secondary).i0(position);
    }
    @Override
    public final boolean h(Object data, File file, h2.i_2 options) {
        x_2 resource = (x_2) data;
        q2.d bitmapResource = new q2.d(((BitmapDrawable) resource.get()).getBitmap(), (k2.a_2) this.primary);
        return ((q2.b_2) this.secondary).h(bitmapResource, file, options);
    }
    @Override
    public final int o(h2.i_2 options) {
        return 2;
    }
    @Override
    public final N0.r_2 p() {
        return new e_2(((F3.e_2) this.primary).p(), (List) this.secondary);
    }
    @Override
    public final G0.d q(Y3.o_2 configuration) throws IOException {
        String codecName = ((G0.q_2) configuration.b).a;
        G0.d adapter = null;
        MediaCodec codec = null;
        try {
            Trace.beginSection("createCodec:" + codecName);
            codec = MediaCodec.createByCodecName(codecName);
            G0.g_2 callback = new G0.g_2(codec, (HandlerThread) ((G0.c_2) this.secondary).get());
            adapter = new G0.d(codec, (HandlerThread) ((G0.c_2) this.primary).get(), callback, (u_2) configuration.g);
            Trace.endSection();
            Surface surface = (Surface) configuration.e;
            // Flag 8 is passed only when there is no output surface, `configuration.b.h` is set
            // and `t0.t_2.a` is at least 35. Otherwise flags stay 0.
            int flags = surface == null && ((G0.q_2) configuration.b).h && t0.t_2.a >= 35 ? 8 : 0;
            G0.d.l(adapter, (MediaFormat) configuration.c, surface, (MediaCrypto) configuration.f_2, flags);
            return adapter;
        } catch (Exception e) {
            if (adapter == null) {
                if (codec != null) {
                    codec.release();
                }
            } else {
                adapter.a();
            }
            throw e;
        }
    }
    /**
     * Layout: `p`, a 0 byte, `q` (or nothing when null), a 0 byte, `r` and `s` as 8-byte
     * big-endian longs, then the raw bytes of `t`. `writeBytes` keeps only the low 8 bits of each
     * char.
     */
    public byte[] encode(c1.a_2 message) {
        ByteArrayOutputStream buffer = (ByteArrayOutputStream) this.primary;
        // The stream is reused between calls, so it is reset first to stop earlier message bytes
        // from leading the result.
        buffer.reset();
        DataOutputStream output = (DataOutputStream) this.secondary;
        try {
            output.writeBytes(message.p);
            output.writeByte(0);
            String value = message.q;
            output.writeBytes(value == null ? "" : value);
            output.writeByte(0);
            output.writeLong(message.r);
            output.writeLong(message.s);
            output.write(message.t);
            output.flush();
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    public void clearIndex() {
        int[] iArr = (int[]) this.primary;
        if (iArr != null) {
            // -1 marks an empty slot in the index array.
            Arrays.fill(iArr, -1);
        }
        this.secondary = null;
    }
    public R0.p_2 createExtractor(Object... args) {
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.secondary;
        Constructor constructor = null;
        // The lookup runs under the flag's lock so that only one thread resolves the constructor
        // at a time. A ClassNotFoundException sets the flag for good, and every later call then
        // returns null without trying again.
        synchronized (atomicBoolean) {
            if (!((AtomicBoolean) this.secondary).get()) {
                try {
                    constructor = ((A0.c_2) this.primary).e();
                } catch (ClassNotFoundException e) {
                    ((AtomicBoolean) this.secondary).set(true);
                } catch (Exception e2) {
                    throw new RuntimeException("Error instantiating extension", e2);
                }
            }
        }
        if (constructor == null) {
            return null;
        }
        // The instance is built outside the lock, and each call creates a new extractor from the
        // same constructor.
        try {
            return (R0.p_2) constructor.newInstance(args);
        } catch (Exception e3) {
            throw new IllegalStateException("Unexpected error creating extractor", e3);
        }
    }
    public boolean containsWorkInfo(j id) {
        boolean containsKey;
        synchronized (this.primary) {
            containsKey = ((LinkedHashMap) this.secondary).containsKey(id);
        }
        return containsKey;
    }
    public void ensureCapacity(int size) {
        int[] current = (int[]) this.primary;
        if (current == null) {
            // The first allocation holds at least 11 slots, and `size` itself is always a valid
            // index.
            int[] created = new int[Math.max(size, 10) + 1];
            this.primary = created;
            Arrays.fill(created, -1);
        } else if (size >= current.length) {
            int length = current.length;
            // The length doubles until `size` fits. For example, a length of 11 with a `size` of
            // 30 grows to 22 and then 44. The new tail is filled with -1.
            while (length <= size) {
                length *= 2;
            }
            int[] grown = new int[length];
            this.primary = grown;
            System.arraycopy(current, 0, grown, 0, current.length);
            int[] filled = (int[]) this.primary;
            Arrays.fill(filled, current.length, filled.length, -1);
        }
    }
    @Override // Y.o_2
    public boolean f(CharSequence text, int start, int end, v_2 metadata) {
        // When bit 4 of `metadata.c` is set, no span is added, but the method still returns true.
        if ((metadata.c & 4) > 0) {
            return true;
        }
        if (this.primary == null) {
            // The span target is created lazily on the first span. Text that is already Spannable
            // is wrapped as is, and any other text is copied into a SpannableString. While nothing
            // has been added, `a()` returns null.
            this.primary = new y_2(text instanceof Spannable ? (Spannable) text : new SpannableString(text));
        }
        // Flag 33 is `Spanned.SPAN_EXCLUSIVE_EXCLUSIVE`.
        w_2 span = new w_2(metadata);
        ((y_2) this.primary).setSpan(span, start, end, 33);
        return true;
    }
    public com.bumptech.glide.m_2 getRequestManager(Context context, com.bumptech.glide.b_2 glide, androidx.lifecycle.u_2 lifecycle, Q_2 fragmentManager, boolean isVisible) {
        D2.q_2.a();
        D2.q_2.a();
        HashMap managers = (HashMap) this.primary;
        com.bumptech.glide.m_2 requestManager = (com.bumptech.glide.m_2) managers.get(lifecycle);
        // One request manager is cached per lifecycle. The listener registration and `j()` happen
        // only when the manager is first created.
        if (requestManager == null) {
            w2.h_2 lifecycleWrapper = new w2.h_2(lifecycle);
            G_2 treeNode = new G_2();
            requestManager = new com.bumptech.glide.m_2(glide, lifecycleWrapper, treeNode, context);
            managers.put(lifecycle, requestManager);
            lifecycleWrapper.a(new w2.j(this, lifecycle));
            if (isVisible) {
                requestManager.j();
            }
        }
        return requestManager;
    }
    @Override // Y.o_2
    public Object a() {
        return (y_2) this.primary;
    }
    public synchronized List getOrAddList(String stateHashCode) {
        // `primary` keeps each key once, in first-seen order. `getMatchingClasses` walks the keys
        // in that order.
        if (!((ArrayList) this.primary).contains(stateHashCode)) {
            ((ArrayList) this.primary).add(stateHashCode);
        }
        // The returned list is the one stored in the map, so additions made by the caller are seen
        // by later lookups.
        List list = (List) ((HashMap) this.secondary).get(stateHashCode);
        if (list == null) {
            ArrayList arrayList = new ArrayList();
            ((HashMap) this.secondary).put(stateHashCode, arrayList);
            return arrayList;
        }
        return list;
    }

// SyncConnection, first-commit lines 361-368
    }
    public synchronized Map getSnapshot() {
        // The copy is made on the first call and reused while `secondary` stays non-null. Later
        // changes to the `primary` map are not visible until `secondary` is set back to null.
        if (this.secondary == null) {
            this.secondary = Collections.unmodifiableMap(new HashMap((HashMap) this.primary));
        }
        return (Map) this.secondary;

// SyncConnection, first-commit lines 414-706
        // `isTrustedHubUrl`.
        return SocialHub.INSTANCE.isTrustedHubUrl(getSyncServerUrl()) && hasCredentials;
    }
    /**
     * Nothing happens when no index array exists or `start` is past its end.
     */
    public void insertRange(int start, int count) {
        int[] current = (int[]) this.primary;
        if (current == null || start >= current.length) {
            return;
        }
        int end = start + count;
        ensureCapacity(end);
        int[] iArr = (int[]) this.primary;
        // Slots from `start` move right by `count`, and values pushed past the end are dropped.
        // With a length of 11, a `start` of 2 and a `count` of 3, indices 2–7 move to 5–10, the
        // old values at 8–10 are lost, and 2–4 become -1.
        System.arraycopy(iArr, start, iArr, end, iArr.length - start - count);
        Arrays.fill((int[]) this.primary, start, end, -1);
        List items = (ArrayList) this.secondary;
        if (items != null) {
            for (int size = items.size() - 1; size >= 0; size--) {
                n0_2 item = (n0_2) ((ArrayList) this.secondary).get(size);
                int position = item.p;
                if (position >= start) {
                    item.p = position + count;
                }
            }
        }
    }
    /**
     * Slots after the range move left by `count`, and the last `count` slots become -1. Items
     * inside the range are removed from the list, and items after it shift down by `count`.
     */
    public void removeRange(int start, int count) {
        int[] current = (int[]) this.primary;
        if (current == null || start >= current.length) {
            return;
        }
        int end = start + count;
        ensureCapacity(end);
        int[] iArr = (int[]) this.primary;
        System.arraycopy(iArr, end, iArr, start, iArr.length - start - count);
        int[] iArr2 = (int[]) this.primary;
        Arrays.fill(iArr2, iArr2.length - count, iArr2.length, -1);
        List items = (ArrayList) this.secondary;
        if (items != null) {
            // The list is walked from the end so that `remove(size)` does not skip the element
            // that follows.
            for (int size = items.size() - 1; size >= 0; size--) {
                n0_2 item = (n0_2) ((ArrayList) this.secondary).get(size);
                int position = item.p;
                if (position >= start) {
                    if (position < end) {
                        ((ArrayList) this.secondary).remove(size);
                    } else {
                        item.p = position - count;
                    }
                }
            }
        }
    }
    /**
     * Generic erasure lets a checked exception be thrown without being declared. The return type
     * exists only so callers can write `throw rethrow(...)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    public S1.l_2 removeWorkInfo(j id) {
        S1.l_2 workInfoWrapper;
        synchronized (this.primary) {
            workInfoWrapper = (S1.l_2) ((LinkedHashMap) this.secondary).remove(id);
        }
        return workInfoWrapper;
    }
    public List takeWorkInfosById(String str) {
        List removed;
        synchronized (this.primary) {
            LinkedHashMap linkedHashMap = (LinkedHashMap) this.secondary;
            LinkedHashMap linkedHashMap2 = new LinkedHashMap();
            // Matches are collected first and removed afterwards, because removing while iterating
            // `entrySet` would throw ConcurrentModificationException. The result keeps insertion
            // order.
            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                if (B4.i_2.a(((j) entry.getKey()).a, str)) {
                    linkedHashMap2.put(entry.getKey(), entry.getValue());
                }
            }
            Iterator it = linkedHashMap2.keySet().iterator();
            while (it.hasNext()) {
                ((LinkedHashMap) this.secondary).remove((j) it.next());
            }
            removed = n4.j.B0(linkedHashMap2.values());
        }
        return removed;
    }
    @Override
    public String toString() {
        switch (this.kind) {
            case 5:
                return "Bounds{lower=" + this.primary + " upper=" + this.secondary + "}";
            case 15:
                u.f matrix = (u.f) this.primary;
                String text = "[ ";
                if (matrix != null) {
                    for (int i2 = 0; i2 < 9; i2++) {
                        text = text + ((u.f) this.primary).w[i2] + " ";
                    }
                }
                return u.e_2.a(text, "] ").append(this.primary).toString();
            default:
                return super.toString();
        }
    }
    /**
     * An entry matches when its `a` is a supertype of `fromClass` and its `b` is a subtype of
     * `toClass`. Each `b` appears once, following key order and then list order.
     */
    public synchronized ArrayList getMatchingClasses(Class fromClass, Class toClass) {
        ArrayList subtypesOf;
        subtypesOf = new ArrayList();
        Iterator it = ((ArrayList) this.primary).iterator();
        while (it.hasNext()) {
            List list = (List) ((HashMap) this.secondary).get((String) it.next());
            if (list != null) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    y2.c_2 entry = (y2.c_2) it2.next();
                    if (entry.a.isAssignableFrom(fromClass) && toClass.isAssignableFrom(entry.b) && !subtypesOf.contains(entry.b)) {
                        subtypesOf.add(entry.b);
                    }
                }
            }
        }
        return subtypesOf;
    }
    /**
     * Handles the upgrade response. A validation failure reports the error, closes the response,
     * cancels the exchange and stops before any extension parsing.
     */
    @Override // R4.d
    public void e(V4.j call, R4.t_2 response) {
        V4.e_2 exchange = response.B;
        V4.l_2 streams;
        try {
            ((e5.f) this.primary).a(response, exchange);
            streams = exchange.b();
        } catch (IOException e) {
            ((e5.f) this.primary).c(e);
            S4.b_2.d(response);
            if (exchange != null) {
                exchange.a(true, true, null);
            }
            return;
        }

        R4.k_2 headers = response.u;
        int size = headers.size();
        boolean perMessageDeflate = false;
        boolean clientNoContextTakeover = false;
        boolean serverNoContextTakeover = false;
        boolean unexpectedValues = false;
        Integer clientMaxWindowBits = null;
        Integer serverMaxWindowBits = null;
        // Every Sec-WebSocket-Extensions header is scanned. Any extension other than
        // permessage-deflate, or a second permessage-deflate, marks the response as unexpected.
        for (int i2 = 0; i2 < size; i2++) {
            if (I4.r_2.U(headers.g(i2), "Sec-WebSocket-Extensions")) {
                String header = headers.i(i2);
                int pos = 0;
                while (pos < header.length()) {
                    int extensionEnd = S4.b_2.h(header, ',', pos, 0, 4);
                    int nameEnd = S4.b_2.g(header, ';', pos, extensionEnd);
                    String extension = S4.b_2.A(pos, nameEnd, header);
                    pos = nameEnd + 1;
                    if (extension.equalsIgnoreCase("permessage-deflate")) {
                        if (perMessageDeflate) {
                            unexpectedValues = true;
                        }
                        while (pos < extensionEnd) {
                            int paramEnd = S4.b_2.g(header, ';', pos, extensionEnd);
                            int equalsIndex = S4.b_2.g(header, '=', pos, paramEnd);
                            String name = S4.b_2.A(pos, equalsIndex, header);
                            String value;
                            if (equalsIndex < paramEnd) {
                                value = S4.b_2.A(equalsIndex + 1, paramEnd, header);
                                // One surrounding pair of double quotes is removed, so `"15"` is
                                // read as 15.
                                if (value.length() >= 2 && I4.r_2.Z(value, "\"", false) && I4.r_2.T(value, "\"", false)) {
                                    value = value.substring(1, value.length() - 1);
                                }
                            } else {
                                value = null;
                            }
                            pos = paramEnd + 1;
                            if (name.equalsIgnoreCase("client_max_window_bits")) {
                                if (clientMaxWindowBits != null) {
                                    unexpectedValues = true;
                                }
                                // A missing or non-numeric value leaves the field null and falls
                                // through to mark the response unexpected.
                                clientMaxWindowBits = value != null ? I4.q_2.Q(value) : null;
                                if (clientMaxWindowBits != null) {
                                    continue;
                                }
                            } else if (name.equalsIgnoreCase("client_no_context_takeover")) {
                                if (clientNoContextTakeover) {
                                    unexpectedValues = true;
                                }
                                // The no_context_takeover parameters must not carry a value, and
                                // neither may appear twice.
                                if (value != null) unexpectedValues = true;
                                clientNoContextTakeover = true;
                                continue;
                            } else if (name.equalsIgnoreCase("server_max_window_bits")) {
                                if (serverMaxWindowBits != null) {
                                    unexpectedValues = true;
                                }
                                serverMaxWindowBits = value != null ? I4.q_2.Q(value) : null;
                                if (serverMaxWindowBits != null) {
                                    continue;
                                }
                            } else if (name.equalsIgnoreCase("server_no_context_takeover")) {
                                if (serverNoContextTakeover) {
                                    unexpectedValues = true;
                                }
                                if (value != null) unexpectedValues = true;
                                serverNoContextTakeover = true;
                                continue;
                            }
                            // Reached by an unknown parameter name and by a window-bits parameter
                            // without a usable number.
                            unexpectedValues = true;
                        }
                        perMessageDeflate = true;
                        continue;
                    }
                    unexpectedValues = true;
                }
            }
        }
        // The negotiated values are stored on the socket before validation, including when the
        // socket is then closed.
        e5.g_2 extensions = new e5.g_2(perMessageDeflate, clientMaxWindowBits, clientNoContextTakeover, serverMaxWindowBits, serverNoContextTakeover, unexpectedValues);
        ((e5.f) this.primary).d_2 = extensions;
        check: {
            // The socket is closed with code 1010 when anything was unexpected or
            // `client_max_window_bits` was present at all. It is also closed when
            // `server_max_window_bits` lies outside 8 to `range.q`.
            if (!unexpectedValues && clientMaxWindowBits == null) {
                if (serverMaxWindowBits == null) {
                    break check;
                }
                F4.a_2 range = new F4.c_2(8, 15, 1);
                int bits = serverMaxWindowBits;
                if (8 <= bits && bits <= range.q) {
                    break check;
                }
            }
            e5.f webSocket = (e5.f) this.primary;
            synchronized (webSocket) {
                webSocket.o.clear();
                webSocket.b("unexpected Sec-WebSocket-Extensions in response header", 1010);
            }
        }
        try {
            // Any exception from here on, including ones thrown by the listener code, goes to
            // `c(e)`.
            String streamName = S4.b_2.h + " WebSocket " + ((R4.m_2) ((Y3.o_2) this.secondary).c).g();
            ((e5.f) this.primary).d(streamName, streams);
            SocialSocketListener listener = ((e5.f) this.primary).a;
            Log.i("SocialWS", "WebSocket connected");
            ((SocialSyncClient) listener.owner).connected = true;
            SocialSyncClient client = (SocialSyncClient) listener.owner;
            // A successful connect resets the reconnect counter and publishes the connected state
            // to `connectedState`.
            client.reconnectAttempts = 0;
            client.connectedState.b(Boolean.TRUE);
            SocialSyncClient ownerClient = (SocialSyncClient) listener.owner;
            String pendingSubscription = ownerClient.pendingSubscription;
            // A subscription requested before the socket was up is sent now.
            if (pendingSubscription != null) {
                ownerClient.subscribe(pendingSubscription);
            }
            ((e5.f) this.primary).e();
        } catch (Exception e) {
            ((e5.f) this.primary).c(e);
        }
    }
    @Override // R4.d
    public void A(V4.j call, IOException e) {
        ((e5.f) this.primary).c(e);

// SyncConnection, first-commit lines 757-782
    public String computeDigest(h2.f key) {
        l2.f container = (l2.f) ((u_2) this.secondary).m();
        String result;
        try {
            key.a(container.p);
            byte[] hash = container.p.digest();
            char[] hexChars = D2.q_2.b;
            // `hexChars` is a shared buffer, so it is filled and copied into a String under its
            // own lock. It must hold at least two chars per hash byte.
            synchronized (hexChars) {
                for (int i2 = 0; i2 < hash.length; i2++) {
                    byte value = hash[i2];
                    int index = i2 * 2;
                    char[] digits = D2.q_2.a;
                    // Masking with `0xff` stops sign extension. Byte -89 (0xA7) gives index 10 for
                    // the high digit and 7 for the low digit. Without the mask, `>>> 4` would
                    // produce a huge index.
                    hexChars[index] = digits[(value & 0xff) >>> 4];
                    hexChars[index + 1] = digits[value & 0xf];
                }
                result = new String(hexChars);
            }
        } finally {
            ((u_2) this.secondary).R(container);
        }
        return result;

// SyncConnection, first-commit lines 784-847
    public String getSafeKey(h2.f key) {
        String safeKey;
        // The cache is locked only around lookup and store, so the slower hashing runs outside the
        // lock. Two threads may hash the same key, and they produce the same digest.
        synchronized ((D2.m_2) this.primary) {
            safeKey = (String) ((D2.m_2) this.primary).a(key);
        }
        if (safeKey == null) {
            safeKey = computeDigest(key);
        }
        synchronized ((D2.m_2) this.primary) {
            ((D2.m_2) this.primary).d(key, safeKey);
            return safeKey;
        }
    }
    /**
     * Create-if-absent runs under the lock, so concurrent callers receive the same instance for an
     * id.
     */
    public S1.l_2 getOrCreateWorkInfo(j id) {
        S1.l_2 workInfoWrapper;
        synchronized (this.primary) {
            LinkedHashMap map = (LinkedHashMap) this.secondary;
            Object value = map.get(id);
            if (value == null) {
                value = new S1.l_2(id);
                map.put(id, value);
            }
            workInfoWrapper = (S1.l_2) value;
        }
        return workInfoWrapper;
    }
    /**
     * In `q`, the callback runs on the thread from `secondary` and the adapter takes the thread
     * from `primary`.
     */
    public SyncConnection(int size) {
        this.kind = 3;
        G0.c_2 first = new G0.c_2(size, 0);
        G0.c_2 second = new G0.c_2(size, 1);
        this.primary = first;
        this.secondary = second;
    }
    public SyncConnection(b0_2 source, int[] values) {
        this.kind = 16;
        this.primary = I_2.o(source);
        this.secondary = values;
    }

    public SyncConnection(u.d owner) {
        this.kind = 15;
        this.secondary = owner;
    }
    public SyncConnection(Object obj, int i2, Object obj2) {
        this.kind = i2;
        this.primary = obj;
        this.secondary = obj2;
    }
    public SyncConnection(WorkDatabase_Impl database) {
        this.kind = 0;
        this.primary = database;
        this.secondary = new b_2(database, 3);
    }


// SyncConnection, first-commit lines 860-927
    public SyncConnection(androidx.leanback.app.D_2 fragment, androidx.leanback.app.B_2 adapter) {
        this.kind = 9;
        this.secondary = fragment;
        this.primary = adapter;
    }
    /**
     * The 4-byte buffer matches the entry size read in `b`.
     */
    public SyncConnection(C_2 extractor) {
        this.kind = 19;
        this.secondary = extractor;
        this.primary = new L_2(4, new byte[4]);
    }
    /**
     * `marker` is never read. It only gives this constructor a different signature from `(Object,
     * int, Object)`.
     */
    public SyncConnection(int kind, byte marker) {
        this.kind = kind;
        switch (kind) {
            case 10:
                {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                    this.primary = stream;
                    this.secondary = new DataOutputStream(stream);
                    return;
                }
            // Kind 13 backs `getSafeKey` and `computeDigest`. `primary` is the key cache and
            // `secondary` the pool of digest containers.
            case 13:
                this.primary = new D2.m_2(1000L);
                this.secondary = E2.c_2.a(10, new e4.j(15));
                return;
            case 17:
                this.primary = new HashMap();
                return;
            case 20:
                this.primary = new ArrayList();
                this.secondary = new HashMap();
                return;
            // Any other kind gets a lock object and an insertion-ordered map, which back the
            // work-info methods.
            default:
                this.primary = new Object();
                this.secondary = new LinkedHashMap();
                return;
        }
    }
    public SyncConnection(com.example.aiiptvviewer.ui.playback.PlaybackActivity activity) {
        this.kind = 21;
        this.primary = activity;
    }
    public SyncConnection(G_2 treeNode) {
        this.kind = 18;
        this.primary = new HashMap();
        this.secondary = treeNode;
    }
    public SyncConnection(A0.c_2 supplier) {
        this.kind = 6;
        this.primary = supplier;
        this.secondary = new AtomicBoolean(false);
    }
    /**
     * Both slots stay null, so methods that read them will fail unless they are assigned first.
     */
    public SyncConnection(char c2, int i2) {
        this.kind = i2;
    }
