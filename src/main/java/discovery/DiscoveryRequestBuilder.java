package discovery;

import app.browse.CatalogStore;
import app.browse.WatchRepository;

import app.hub.AiSyncClient;

import app.prefs.PreferencesStore;

import I3.p_2;

import I4.r_2;

import Y3.o_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import n4.s_2;

import t0.t_2;

// One class for several roles, picked by kind: 0 discovery deck helpers, 1 font request,
// 2 HTTP request builder, 3 timed-text subtitle.
public final class DiscoveryRequestBuilder implements o1.d {
   /**
    * Each field's meaning depends on kind. Kind 0: source, method and headers are
    * PreferencesStore, client is CatalogStore, body is WatchRepository. Kind 1: authority,
    * package, query, certificate list and an id string. Kind 2: tags, method, header builder, URL
    * and body. Kind 3: root, event times, styles, regions and images.
    */
   public final int kind;
   public Object headers;
   public Object method;
   public Object client;
   public Object source;
   public Object body;

   /**
    * Sets kind 2 but leaves every field null; the flag is not read.
    */
   public DiscoveryRequestBuilder(boolean flag) {
      this.kind = 2;
   }

   /**
    * Only movies and series qualify. A movie must also be playable, while a series is accepted
    * even when not playable.
    */
   public static final boolean isDeckCandidate(DiscoveryRequestBuilder owner, IptvItem item) {
      return (item.getContentType() == ContentType.MOVIE || item.getContentType() == ContentType.SERIES)
            && (item.isPlayable() || item.getContentType() == ContentType.SERIES);
   }

   /**
    * The pattern is case-insensitive and matches anywhere, not just whole words. For example,
    * "Adulthood" in a description rejects the item through "adult". A null category or
    * certification contributes "" instead.
    */
   public static final boolean isFamilySafe(DiscoveryRequestBuilder owner, IptvItem item) {
      String title = item.getTitle();
      String description = item.getDescription();
      String categoryName = item.getCategoryName();
      String categoryText = categoryName == null ? "" : categoryName;
      String certification = item.getCertification();
      String searchText = n4.j.r0(n4.k_2.Z(new String[]{title, description, categoryText,
            certification != null ? certification : "", n4.j.r0(item.getGenres(), " ", null, null, null, 62)}), " ", null,
            null, null, 62);
      Pattern pattern = Pattern.compile("(?i)adult|xxx|porn|18\\+|nc-17|horror|gore|explicit");
      B4.i_2.d(pattern, "compile(...)");
      return !pattern.matcher(searchText).find();
   }

   @Override
   public int a(long timeUs) {
      long[] times = (long[])this.method;
      int index = t_2.a(times, timeUs, false);
      // -1 when the index reaches the end of the event-time array.
      return index >= times.length ? -1 : index;
   }

   /**
    * setUrl must run first, or this throws IllegalStateException.
    */
   public o_2 buildRequest() {
      R4.m_2 url = (R4.m_2)this.source;
      if (url != null) {
         String requestMethod = (String)this.method;
         R4.k_2 requestHeaders = ((L0.c_2)this.client).g();
         p_2 requestBody = (p_2)this.body;
         Map tags = (LinkedHashMap)this.headers;
         byte[] emptyBytes = S4.b_2.a;
         B4.i_2.e(tags, "<this>");
         // The tags are copied, so later changes to this builder do not reach the built request.
         // LinkedHashMap keeps their insertion order.
         if (tags.isEmpty()) {
            tags = s_2.p;
         } else {
            tags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
            B4.i_2.d(tags, "{\n    Collections.unmodi\u2026(LinkedHashMap(this))\n  }");
         }

         return new o_2(url, requestMethod, requestHeaders, requestBody, tags);
      } else {
         throw new IllegalStateException("url == null");
      }
   }

   /**
    * With no stored credentials, the key is built from the current profile and a null username.
    */
   public String buildAuthHeader() {
      IptvCredentials credentials = ((PreferencesStore)this.source).loadCredentials();
      PreferencesStore profileStore = (PreferencesStore)this.method;
      String username;
      if (credentials != null) {
         username = credentials.getSyncServerUsername();
      } else {
         username = null;
      }

      return PreferencesStore.profileKey(profileStore.getCurrentProfile(), username);
   }

   /**
    * Also clears any body set earlier.
    */
   public void get() {
      this.setMethod("GET", null);
   }

   /**
    * Returns null both when no credentials are stored and when the resulting client reports it is
    * not configured.
    */
   public AiSyncClient createSyncClient() {
      IptvCredentials credentials = ((PreferencesStore)this.source).loadCredentials();
      AiSyncClient syncClient;
      if (credentials == null) {
         syncClient = null;
      } else {
         AiSyncClient candidate = new AiSyncClient(credentials.getSyncServerUrl(), credentials.getSyncServerUsername(), credentials.getSyncServerPassword(), credentials.getSyncServerToken());
         if (candidate.isConfigured()) {
            syncClient = candidate;
         } else {
            syncClient = null;
         }
      }

      return syncClient;
   }

   /**
    * Image cues come first. Text cues follow in ascending region-key order, because regionOutputs
    * is a TreeMap.
    */
   @Override
   public List e(long timeUs) {
      u1.c_2 root = (u1.c_2)this.source;
      ArrayList imageCues = new ArrayList<>();
      root.g(timeUs, root.h, imageCues);
      TreeMap regionOutputs = new TreeMap<>();
      root.i(timeUs, false, root.h, regionOutputs);
      HashMap regions = (HashMap)this.body;
      root.h(timeUs, (Map)this.client, regions, root.h, regionOutputs);
      ArrayList cues = new ArrayList<>();
      Iterator imageIterator = imageCues.iterator();

      while(imageIterator.hasNext()) {
         Pair pair = (Pair)imageIterator.next();
         String encoded = (String)((HashMap)this.headers).get(pair.second);
         // An image with no encoded data in the image map yields no cue.
         if (encoded != null) {
            byte[] bytes = Base64.decode(encoded, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            u1.f region = (u1.f)regions.get(pair.first);
            // Every region id produced for this time must exist in regions, or this throws
            // NullPointerException.
            region.getClass();
            cues.add(new s0.b_2(null, null, null, bitmap, region.c, 0, region.e, region.b, 0, Integer.MIN_VALUE, -3.4028235E38F, region.f, region.g, false, -16777216, region.j, 0.0F));
         }
      }

      Iterator outputIterator = regionOutputs.entrySet().iterator();

      while(outputIterator.hasNext()) {
         Map.Entry entry = (Map.Entry)outputIterator.next();
         u1.f region = (u1.f)regions.get(entry.getKey());
         region.getClass();
         s0.a_2 cueBuilder = (s0.a_2)entry.getValue();
         CharSequence text = cueBuilder.a;
         text.getClass();
         SpannableStringBuilder builder = (SpannableStringBuilder)text;

         // Removes the text each span covers, not just the span. The span array is fetched once
         // before any deletion.
         for (u1.a_2 span : builder.getSpans(0, builder.length(), u1.a_2.class)) {
            builder.replace(builder.getSpanStart(span), builder.getSpanEnd(span), "");
         }

         // Collapse runs of spaces into a single space.
         for(int i = 0; i < builder.length(); ++i) {
            if (builder.charAt(i) == ' ') {
               int runStart = i + 1;
               int runEnd = runStart;
               while (runEnd < builder.length() && builder.charAt(runEnd) == ' ') {
                  ++runEnd;
               }

               int extraSpaces = runEnd - runStart;
               if (extraSpaces > 0) {
                  builder.delete(i, extraSpaces + i);
               }
            }
         }

         // Because runs are already collapsed, at most one space can be here, so deleting one
         // character is enough. The same holds for the steps below.
         if (builder.length() > 0 && builder.charAt(0) == ' ') {
            builder.delete(0, 1);
         }

         // Worked order: " a b \n c " becomes "a b \n c ", then "a b \nc ", then "a b \nc", then
         // "a b\nc".
         for(int i = 0; i < builder.length() - 1; ++i) {
            if (builder.charAt(i) == '\n' && builder.charAt(i + 1) == ' ') {
               builder.delete(i + 1, i + 2);
            }
         }

         if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
            builder.delete(builder.length() - 1, builder.length());
         }

         for(int i = 0; i < builder.length() - 1; ++i) {
            if (builder.charAt(i) == ' ' && builder.charAt(i + 1) == '\n') {
               builder.delete(i, i + 1);
            }
         }

         // Only one trailing newline is removed.
         if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.delete(builder.length() - 1, builder.length());
         }

         // Copies the region's placement onto the text cue.
         cueBuilder.e = region.c;
         cueBuilder.f = region.d;
         cueBuilder.g = region.e;
         cueBuilder.h = region.b;
         cueBuilder.l = region.f;
         cueBuilder.k = region.i;
         cueBuilder.j = region.h;
         cueBuilder.p = region.j;
         cues.add(cueBuilder.a());
      }

      return cues;
   }

   public void header(String name, String value) {
      B4.i_2.e(value, "value");
      L0.c_2 headerBuilder = (L0.c_2)this.client;
      headerBuilder.getClass();
      com.bumptech.glide.d.l(name);
      com.bumptech.glide.d.m(value, name);
      headerBuilder.m(name);
      headerBuilder.f(name, value);
   }

   /**
    * An empty method throws IllegalArgumentException. POST, PUT, PATCH, PROPPATCH and REPORT
    * without a body also throw, so setMethod("POST", null) fails. A body is refused for any method
    * that b_2.O rejects.
    */
   public void setMethod(String method, p_2 body) {
      B4.i_2.e(method, "method");
      if (method.length() <= 0) {
         throw new IllegalArgumentException("method.isEmpty() == true");
      } else {
         if (body == null) {
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT")) {
               String message = B1.e_2.m("method ", method, " must have a request body.");
               throw new IllegalArgumentException(message.toString());
            }
         } else if (!android.support.v4.media.session.b_2.O(method)) {
            String message = B1.e_2.m("method ", method, " must not have a request body.");
            throw new IllegalArgumentException(message.toString());
         }

         this.method = method;
         this.body = body;
      }
   }

   public void setUrl(String url) {
      B4.i_2.e(url, "url");
      if (r_2.Z(url, "ws:", true)) {
         String rest = url.substring(3);
         B4.i_2.d(rest, "this as java.lang.String).substring(startIndex)");
         url = "http:".concat(rest);
      } else if (r_2.Z(url, "wss:", true)) {
         String rest = url.substring(4);
         B4.i_2.d(rest, "this as java.lang.String).substring(startIndex)");
         url = "https:".concat(rest);
      }

      B4.i_2.e(url, "<this>");
      R4.l_2 urlBuilder = new R4.l_2();
      urlBuilder.d(null, url);
      this.source = urlBuilder.b();
   }

   /**
    * Event times are ascending and distinct because they come from a TreeSet.
    */
   @Override
   public int i() {
      return ((long[])this.method).length;
   }

   @Override
   public long f(int index) {
      return ((long[])this.method)[index];
   }

   @Override
   public String toString() {
      StringBuilder builder;
      // Only kind 1 has its own text; every other kind uses Object.toString.
      switch (this.kind) {
         default:
            return super.toString();
         case 1:
            builder = new StringBuilder();
            builder.append("FontRequest {mProviderAuthority: " + (String)this.source + ", mProviderPackage: " + (String)this.method + ", mQuery: " + (String)this.client + ", mCertificates:");
            int index = 0;

            while(true) {
               List certificates = (List)this.body;
               if (index >= certificates.size()) {
                  builder.append("}");
                  // This text is always appended as is, whatever the certificates hold.
                  builder.append("mCertificatesArray: 0");
                  return builder.toString();
               }

               builder.append(" [");
               List certificateSet = (List)certificates.get(index);

               for(int i = 0; i < certificateSet.size(); ++i) {
                  builder.append(" \"");
                  builder.append(Base64.encodeToString((byte[])certificateSet.get(i), 0));
                  builder.append("\"");
               }

               builder.append(" ]");
               ++index;
            }
      }
   }

   /**
    * The stores get the application context, so they do not keep the activity alive.
    */
   public DiscoveryRequestBuilder(DiscoveryDeckActivity activity) {
      this.kind = 0;
      Context applicationContext = activity.getApplicationContext();
      B4.i_2.d(applicationContext, "appContext");
      this.source = new PreferencesStore(applicationContext, 4);
      this.method = new PreferencesStore(applicationContext, 6);
      this.client = new CatalogStore(applicationContext);
      this.body = new WatchRepository(applicationContext);
      this.headers = new PreferencesStore(applicationContext, 2);
   }

   public DiscoveryRequestBuilder(u1.c_2 root, HashMap styles, HashMap regions, HashMap images) {
      this.kind = 3;
      this.source = root;
      this.body = regions;
      this.headers = images;
      // This is a read-only view, not a copy. Later changes the caller makes to styles still show
      // through.
      this.client = Collections.unmodifiableMap(styles);
      // The TreeSet sorts and deduplicates the times before they are copied into the array.
      TreeSet eventTimes = new TreeSet<>();
      int i = 0;
      root.d(eventTimes, false);
      long[] times = new long[eventTimes.size()];
      Iterator iterator = eventTimes.iterator();
      while (iterator.hasNext()) {
         times[i] = (Long)iterator.next();
         i++;
      }
      this.method = times;
   }

   public DiscoveryRequestBuilder(String authority, String packageName, String query, List certificates) {
      this.kind = 1;
      // authority, packageName and certificates throw NullPointerException when null; query may be
      // null.
      authority.getClass();
      this.source = authority;
      packageName.getClass();
      this.method = packageName;
      this.client = query;
      certificates.getClass();
      this.body = certificates;
      // Id in the form "authority-package-query". A null query appears as "null".
      this.headers = authority + "-" + packageName + "-" + query;
   }

   /**
    * Kind 2 starts as a GET with no body and an empty tag map.
    */
   public DiscoveryRequestBuilder() {
      this.kind = 2;
      this.headers = new LinkedHashMap<>();
      this.method = "GET";
      this.client = new L0.c_2(1);
   }
}
