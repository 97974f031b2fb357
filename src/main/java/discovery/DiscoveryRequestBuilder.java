/*
 * Holds five untyped fields whose meaning depends on kind, and kind is fixed by the constructor
 * that was called. The DiscoveryDeckActivity constructor builds kind 0, which hands out
 * preference, catalog and watch stores. It also gives the sync client and profile key read from
 * stored credentials, and the movie/series and family filters applied to items. The four-argument
 * constructor builds kind 1, whose fields toString prints. The no-argument constructor builds kind
 * 2, an OkHttp request builder: setUrl, then any header and setMethod or get calls, then
 * buildRequest, which copies the collected state into a Request.
 */
package discovery;

import app.browse.CatalogStore;
import app.browse.WatchRepository;

import app.hub.AiSyncClient;

import app.prefs.PreferencesStore;

import android.content.Context;
import android.util.Base64;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

// One class for several roles, picked by kind: 0 discovery deck helpers, 1 font request,
// 2 HTTP request builder.
public final class DiscoveryRequestBuilder {
   /**
    * Each field's meaning depends on kind. Kind 0: source, method and headers are
    * PreferencesStore, client is CatalogStore, body is WatchRepository. Kind 1: authority,
    * package, query, certificate list and an id string. Kind 2: tags, method, header builder, URL
    * and body.
    */
   public final int kind;
   public Object headers;
   public Object method;
   public Object client;
   public Object source;
   public Object body;

   public DiscoveryRequestBuilder(boolean flag) {
      this.kind = 2;
   }

   /**
    * Movies pass only when playable, series pass whether playable or not, and every other content
    * type fails.
    */
   public static final boolean isDeckCandidate(DiscoveryRequestBuilder owner, IptvItem item) {
      return (item.getContentType() == ContentType.MOVIE || item.getContentType() == ContentType.SERIES)
            && (item.isPlayable() || item.getContentType() == ContentType.SERIES);
   }

   // Kind 0's stores and item checks under the names the discovery loaders read.
   public CatalogStore getCatalogStore() { return (CatalogStore) this.client; }
   public WatchRepository getWatchRepository() { return (WatchRepository) this.body; }
   /**
    * The profile store is the second PreferencesStore the kind 0 constructor creates; the prefs
    * store is the third.
    */
   public PreferencesStore getProfileStore() { return (PreferencesStore) this.method; }
   public PreferencesStore getPrefsStore() { return (PreferencesStore) this.headers; }
   public boolean isFamilyFriendly(IptvItem item) { return isFamilySafe(this, item); }
   public boolean isMovieOrSeries(IptvItem item) { return isDeckCandidate(this, item); }

   /**
    * Joins title, description, category, certification and genres with single spaces and searches
    * that text once. A null category or certification becomes an empty string, while a null title
    * or description is joined as the text "null".
    */
   public static final boolean isFamilySafe(DiscoveryRequestBuilder owner, IptvItem item) {
      String title = item.getTitle();
      String description = item.getDescription();
      String categoryName = item.getCategoryName();
      String categoryText = categoryName == null ? "" : categoryName;
      String certification = item.getCertification();
      String searchText = String.join(" ", title, description, categoryText,
            certification != null ? certification : "", String.join(" ", item.getGenres()));
      // Case-insensitive and matched as a substring anywhere, so a title "Gorey Tales" hits "gore"
      // and fails, and so does any genre containing "Horror". The pattern is compiled anew on each
      // call.
      Pattern pattern = Pattern.compile("(?i)adult|xxx|porn|18\\+|nc-17|horror|gore|explicit");
      Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
      return !pattern.matcher(searchText).find();
   }

   /**
    * Needs setUrl to have run first; with source still null it throws IllegalStateException
    * instead of building.
    */
   public Request buildRequest() {
      HttpUrl url = (HttpUrl)this.source;
      if (url != null) {
         String requestMethod = (String)this.method;
         Headers requestHeaders = ((Headers.Builder)this.client).build();
         RequestBody requestBody = (RequestBody)this.body;
         Map<Class<?>, Object> tags = (LinkedHashMap<Class<?>, Object>)this.headers;
         Intrinsics.checkNotNullParameter(tags, "<this>");
         // The tag map is copied into an unmodifiable map, so tags added to this builder later do
         // not reach a Request already built; an empty map becomes the shared empty map.
         if (tags.isEmpty()) {
            tags = Collections.emptyMap();
         } else {
            tags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
            Intrinsics.checkNotNullExpressionValue(tags, "{\n    Collections.unmodi\u2026(LinkedHashMap(this))\n  }");
         }

         return new Request(url, requestMethod, requestHeaders, requestBody, tags);
      } else {
         throw new IllegalStateException("url == null");
      }
   }

   /**
    * Builds a profile key, not an HTTP header: PreferencesStore.profileKey gets the current
    * profile from the method store and the stored sync username, or null when no credentials are
    * saved. Needs kind 0, where source and method hold PreferencesStores.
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
    * Same as setMethod("GET", null); GET with no body passes every check there.
    */
   public void get() {
      this.setMethod("GET", null);
   }

   /**
    * Returns null both when no credentials are stored and when AiSyncClient.isConfigured rejects
    * the stored URL, username, password and token, so callers get null rather than an unconfigured
    * client.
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
    * Headers.Builder.set replaces any earlier values for this name instead of adding a second one.
    */
   public void header(String name, String value) {
      Intrinsics.checkNotNullParameter(value, "value");
      Headers.Builder headerBuilder = (Headers.Builder)this.client;
      headerBuilder.set(name, value);
   }

   /**
    * An empty method throws IllegalArgumentException. POST, PUT, PATCH, PROPPATCH and REPORT
    * without a body also throw, so setMethod("POST", null) fails. A body is refused for any method
    * that HttpMethod.permitsRequestBody rejects.
    */
   public void setMethod(String method, RequestBody body) {
      Intrinsics.checkNotNullParameter(method, "method");
      // Checked before the body rules, so an empty method is reported as empty whatever body is
      // passed.
      if (method.length() <= 0) {
         throw new IllegalArgumentException("method.isEmpty() == true");
      } else {
         if (body == null) {
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT")) {
               String message = "method " + method + " must have a request body.";
               throw new IllegalArgumentException(message.toString());
            }
         } else if (!HttpMethod.permitsRequestBody(method)) {
            String message = "method " + method + " must not have a request body.";
            throw new IllegalArgumentException(message.toString());
         }

         // Assigned only after every check passes, so a rejected call leaves the earlier method
         // and body in place.
         this.method = method;
         this.body = body;
      }
   }

   public void setUrl(String url) {
      Intrinsics.checkNotNullParameter(url, "url");
      if (StringsKt.startsWith(url, "ws:", true)) {
         String rest = url.substring(3);
         Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
         url = "http:".concat(rest);
      } else if (StringsKt.startsWith(url, "wss:", true)) {
         String rest = url.substring(4);
         Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
         url = "https:".concat(rest);
      }

      Intrinsics.checkNotNullParameter(url, "<this>");
      this.source = HttpUrl.get(url);
   }

   @Override
   public String toString() {
      StringBuilder builder;
      switch (this.kind) {
         default:
            return super.toString();
         // Prints each certificate set as a bracketed group of quoted Base64 strings; flag 0 is
         // Base64.DEFAULT, which wraps long output and ends each encoding with a line break inside
         // its quotes.
         case 1:
            builder = new StringBuilder();
            builder.append("FontRequest {mProviderAuthority: " + (String)this.source + ", mProviderPackage: " + (String)this.method + ", mQuery: " + (String)this.client + ", mCertificates:");
            int index = 0;

            while(true) {
               List certificates = (List)this.body;
               // An empty certificate list closes at once, so the text ends
               // "mCertificates:}mCertificatesArray: 0".
               if (index >= certificates.size()) {
                  builder.append("}");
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
    * Every store is built from the application context, so none of them receives the activity
    * itself. The three PreferencesStores differ only in their second argument.
    */
   public DiscoveryRequestBuilder(DiscoveryDeckActivity activity) {
      this.kind = 0;
      Context applicationContext = activity.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "appContext");
      this.source = new PreferencesStore(applicationContext, 4);
      this.method = new PreferencesStore(applicationContext, 6);
      this.client = new CatalogStore(applicationContext);
      this.body = new WatchRepository(applicationContext);
      this.headers = new PreferencesStore(applicationContext, 2);
   }

   /**
    * The getClass calls throw NullPointerException for a null authority, package name or
    * certificate list, while query is stored unchecked. The id joins the three strings with
    * hyphens: authority "a.b", package "com.x" and query "q" give "a.b-com.x-q".
    */
   public DiscoveryRequestBuilder(String authority, String packageName, String query, List certificates) {
      this.kind = 1;
      authority.getClass();
      this.source = authority;
      packageName.getClass();
      this.method = packageName;
      this.client = query;
      certificates.getClass();
      this.body = certificates;
      this.headers = authority + "-" + packageName + "-" + query;
   }

   /**
    * Starts a kind 2 builder with no tags, method GET and an empty header builder; source stays
    * null until setUrl.
    */
   public DiscoveryRequestBuilder() {
      this.kind = 2;
      this.headers = new LinkedHashMap<>();
      this.method = "GET";
      this.client = new Headers.Builder();
   }
}
