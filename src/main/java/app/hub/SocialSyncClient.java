package app.hub;

import java.net.ProtocolException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import B4.Intrinsics;
import G2.l_2;
import I4.Charsets;
import R4.Headers;
import R4.OkHttpClient;
import R4.Protocol;
import R4.p_2;
import S4.b_2;
import V4.RealCall;
import Y3.Request;
import app.browse.ActionCallback;
import app.dispatch.ReconnectTask;
import app.dispatch.listener;
import app.sync2.AppTracing;
import app.sync2.SyncConnection;
import e5.RealWebSocket;
import f5.ByteString;
import o1.ObjectHelper;

public final class SocialSyncClient {
    public static final SimpleDateFormat timestampFormat;
    public volatile boolean closed;
    public volatile boolean connected;
    public final ActionCallback httpClient;
    public final listener listener;
    public final OkHttpClient okHttpClient;
    public int reconnectAttempts;
    public ScheduledFuture reconnectTask;
    public String roomId;
    public final ScheduledExecutorService scheduler;
    public final SyncConnection settings;
    public RealWebSocket socket;
    public String token;
    public final ActionCallback wsClient;

    static {
        // The literal 'Z' and the UTC zone mean only UTC timestamps with milliseconds parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timestampFormat = simpleDateFormat;
    }

    public SocialSyncClient(SyncConnection syncConnection, ActionCallback actionCallback, ActionCallback actionCallback2) {
        Intrinsics.e(syncConnection, "settings");
        this.settings = syncConnection;
        this.httpClient = actionCallback;
        this.wsClient = actionCallback2;
        p_2 clientBuilder = new p_2();
        clientBuilder.c(0L, TimeUnit.MILLISECONDS);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        Intrinsics.e(timeUnit, "unit");
        clientBuilder.z = b_2.b("interval", 20L, timeUnit);
        this.okHttpClient = new OkHttpClient(clientBuilder);
        // There is one scheduler thread, so reconnect tasks never overlap.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactoryImpl(0));
        this.listener = new listener(this, 18);
    }

    /**
     * Numbers give their long value with any fraction dropped. Strings are read as a plain number
     * first, then as a UTC timestamp. Unparsable strings and other types give null.
     */
    public static final Long parseTimestamp$parseIsoToMillis(SocialSyncClient socialSyncClient, Object obj) {
        Object parsed;
        socialSyncClient.getClass();
        if (obj instanceof Number) {
            return Long.valueOf(((Number) obj).longValue());
        }
        if (obj instanceof String) {
            String str = (String) obj;
            Long numeric = I4.q_2.S(str);
            if (numeric != null) {
                return numeric;
            }
            try {
                Date parse = timestampFormat.parse(str);
                parsed = parse != null ? Long.valueOf(parse.getTime()) : null;
            } catch (Throwable th) {
                parsed = AppTracing.createFailure(th);
            }
            return (Long) (parsed instanceof m4.c_2 ? null : parsed);
        }
        return null;
    }

    /**
     * Only reschedules while not closed and a token is set. A pending attempt is cancelled without
     * interrupting it, so at most one attempt waits.
     */
    public static final void scheduleReconnect(SocialSyncClient socialSyncClient) {
        if (!socialSyncClient.closed) {
            String str = socialSyncClient.token;
            if (str != null && !I4.j.i0(str)) {
                ScheduledFuture scheduledFuture = socialSyncClient.reconnectTask;
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(false);
                }
                // The shift is capped at 6 before the 60-second cap. Attempts 1 to 5 wait 2, 4, 8,
                // 16 and 32 seconds; attempt 6 onward gives 64, which is cut to 60.
                int attempts = socialSyncClient.reconnectAttempts + 1;
                socialSyncClient.reconnectAttempts = attempts;
                // Exponential backoff, capped at 60 seconds.
                long min = Math.min(60L, 1L << Math.min(attempts, 6));
                socialSyncClient.reconnectTask = socialSyncClient.scheduler.schedule(new ReconnectTask(socialSyncClient, 10), min, TimeUnit.SECONDS);
            }
        }
    }

    public final void joinRoom(String str) {
        try {
            Intrinsics.e(str, "roomId");
            // roomId is stored before sending because sendMessage drops the message when not
            // connected.
            this.roomId = str;
            JSONObject jPut = new JSONObject().put("type", "joinRoom").put("roomId", str);
            Intrinsics.d(jPut, "put(...)");
            sendMessage(jPut);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns without connecting when there is no token or the resolved server URL is not HTTPS.
     */
    public final void connect() {
        try {
            String wsBaseUrl;
            String str = this.token;
            if (str == null) {
                return;
            }
            Set set = BaseUrlResolver.trustedHosts;
            String baseUrl = BaseUrlResolver.resolveBaseUrl(this.settings.getSyncServerUrl());
            if (baseUrl == null || !HubUrls.INSTANCE.isHttpsUrl(baseUrl)) {
                wsBaseUrl = null;
            } else {
                int httpsIndex = I4.j.g0(baseUrl, "https://", 0, true, 2);
                if (httpsIndex >= 0) {
                    int end = httpsIndex + 8;
                    if (end < httpsIndex) {
                        throw new IndexOutOfBoundsException("End index (" + end + ") is less than start index (" + httpsIndex + ").");
                    }
                    wsBaseUrl = ((Object) baseUrl.subSequence(0, httpsIndex)) + "wss://" + ((Object) baseUrl.subSequence(end, baseUrl.length()));
                } else {
                    wsBaseUrl = baseUrl;
                }
            }
            if (wsBaseUrl == null) {
                return;
            }
            // The token is URL-encoded so reserved characters cannot break the query string.
            String socketUrl = ObjectHelper.j(wsBaseUrl, "/ws/social?token=", URLEncoder.encode(str, Charsets.a.name()));
            RealWebSocket webSocketSession = this.socket;
            if (webSocketSession != null) {
                RealCall call = webSocketSession.g;
                Intrinsics.b(call);
                call.d();
            }
            l_2 requestBuilder = new l_2();
            requestBuilder.m(socketUrl);
            Request request = requestBuilder.d();
            OkHttpClient client = this.okHttpClient;
            client.getClass();
            listener listener = this.listener;
            Intrinsics.e(listener, "listener");
            // The steps below follow OkHttp's own WebSocket connect sequence.
            RealWebSocket webSocketSession2 = new RealWebSocket(U4.d.h, request, listener, new Random(), client.O, client.P);
            // A caller-set Sec-WebSocket-Extensions header fails the socket with a
            // ProtocolException instead of connecting.
            if (((Headers) request.d_2).f("Sec-WebSocket-Extensions") != null) {
                webSocketSession2.c(new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"));
            } else {
                p_2 upgradeBuilder = client.a();
                upgradeBuilder.e = new A0.c_2(26);
                List list = RealWebSocket.w;
                Intrinsics.e(list, "protocols");
                ArrayList protocols = n4.j.C0(list);
                Protocol h2PriorKnowledge = Protocol.H2_PRIOR_KNOWLEDGE;
                // The protocol list must hold http/1.1 or h2_prior_knowledge, and
                // h2_prior_knowledge only on its own. http/1.0 and null are rejected, and SPDY_3
                // is dropped.
                if (!protocols.contains(h2PriorKnowledge) && !protocols.contains(Protocol.HTTP_1_1)) {
                    throw new IllegalArgumentException(("protocols must contain h2_prior_knowledge or http/1.1: " + protocols).toString());
                }
                if (protocols.contains(h2PriorKnowledge) && protocols.size() > 1) {
                    throw new IllegalArgumentException(("protocols containing h2_prior_knowledge cannot use other protocols: " + protocols).toString());
                }
                if (protocols.contains(Protocol.HTTP_1_0)) {
                    throw new IllegalArgumentException(("protocols must not contain http/1.0: " + protocols).toString());
                }
                if (protocols.contains(null)) {
                    throw new IllegalArgumentException("protocols must not contain null");
                }
                protocols.remove(Protocol.SPDY_3);
                if (!protocols.equals(upgradeBuilder.r)) {
                    upgradeBuilder.B = null;
                }
                List protocolList = Collections.unmodifiableList(protocols);
                Intrinsics.d(protocolList, "unmodifiableList(protocolsCopy)");
                upgradeBuilder.r = protocolList;
                OkHttpClient upgradeClient = new OkHttpClient(upgradeBuilder);
                l_2 upgradeRequestBuilder = request.p();
                upgradeRequestBuilder.j("Upgrade", "websocket");
                upgradeRequestBuilder.j("Connection", "Upgrade");
                upgradeRequestBuilder.j("Sec-WebSocket-Key", webSocketSession2.f_2);
                // Version 13 is the RFC 6455 WebSocket version; the key comes from the new socket.
                upgradeRequestBuilder.j("Sec-WebSocket-Version", "13");
                upgradeRequestBuilder.j("Sec-WebSocket-Extensions", "permessage-deflate");
                Request upgradeRequest = upgradeRequestBuilder.d();
                webSocketSession2.g = new RealCall(upgradeClient, upgradeRequest, true);
                SyncConnection syncConnection = new SyncConnection(webSocketSession2, 11, upgradeRequest);
                RealCall call2 = webSocketSession2.g;
                call2.e(syncConnection);
            }
            // The new socket is stored even when the header check failed it.
            this.socket = webSocketSession2;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void sendMessage(JSONObject jSONObject) {
        RealWebSocket webSocketSession;
        // Messages are dropped, not queued, until connected is set and a socket exists.
        if (this.connected && (webSocketSession = this.socket) != null) {
            ByteString emptyBytes = ByteString.s;
            String string = jSONObject.toString();
            Intrinsics.d(string, "toString(...)");
            ByteString payload = e4.j.C(string);
            synchronized (webSocketSession) {
                if (!webSocketSession.t && !webSocketSession.q) {
                    long queueSize = webSocketSession.p;
                    byte[] data = payload.p;
                    // Close the socket when the outgoing queue would exceed 16 MiB.
                    if (queueSize + data.length > 16777216) {
                        // 1001 is the WebSocket "going away" close code.
                        webSocketSession.b(null, 1001);
                    } else {
                        webSocketSession.p = queueSize + data.length;
                        webSocketSession.o.add(new e5.d(payload));
                        webSocketSession.h();
                    }
                }
            }
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable passes through unchanged. The
        // return type lets callers write throw.
        throw (T) thrown;
    }
}
