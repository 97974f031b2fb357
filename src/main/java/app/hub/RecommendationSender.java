/*
 * Posts a recommendation of one IPTV item to a target user through the hub's social API. create
 * copies the target id, item and message and stores the scope. invokeSuspend reads the hub URL
 * from settings and builds a JSON body with the target, catalog id, text and a media block
 * describing the item. It sends that body with the client's Authorization header. Unlike
 * RoomReadMarker and SocialUsersLoader, which map failures to defaults, this method rethrows a
 * failure at the end; success returns Unit.
 */
package app.hub;

import app.json.JsonValues;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendationSender extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SocialApiClient repository;
    public final String targetUserId;
    public final IptvItem item;
    public final String message;

    public RecommendationSender(SocialApiClient socialapiclient, String s, IptvItem iptvitem, String s1, Continuation r4_) {
        super(2, r4_);
        repository = socialapiclient;
        targetUserId = s;
        item = iptvitem;
        message = s1;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        return ((RecommendationSender) create((CoroutineScope) obj, (Continuation) obj1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation r4_) {
        IptvItem iptvitem = item;
        String s = message;
        RecommendationSender recommendationsender = new RecommendationSender(repository, targetUserId, iptvitem, s, r4_);
        recommendationsender.scope = obj;
        return recommendationsender;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        SocialApiClient socialapiclient = repository;
        String s = targetUserId;
        IptvItem iptvitem = item;
        Object result;
        try {
            String s1 = socialapiclient.settings.getSyncServerUrl();
            if (s1 == null) {
                // Without a hub URL no request is sent; this error is caught below and then
                // rethrown by throwOnFailure.
                throw new IllegalStateException("Connect this device to the AIIPTV Hub first.");
            }
            // Prefer the server's key, falling back to the local one when it is blank.
            String catalogItemId = iptvitem.getServerStableKey();
            if (catalogItemId == null || StringsKt.isBlank(catalogItemId)) {
                catalogItemId = iptvitem.getStableKey();
            }
            // The catalog id chosen above appears twice: once at the top level and once inside
            // media.
            JSONObject jsonobject = new JSONObject().put("targetUserId", s).put("catalogItemId", catalogItemId);
            String s3 = null;
            String s2 = message;
            // A null message, or one blank after trimming, gets a default: title "Heat"
            // gives "Recommended: Heat".
            if (s2 != null) {
                String s4 = StringsKt.trim(s2).toString();
                if (!StringsKt.isBlank(s4))
                    s3 = s4;
            }
            if (s3 == null) {
                s3 = "Recommended: " + iptvitem.getTitle();
            }
            JSONObject jsonobject1 = jsonobject.put("text", s3);
            JSONObject media = new JSONObject();
            String mediaCatalogItemId = iptvitem.getServerStableKey();
            if (mediaCatalogItemId == null || StringsKt.isBlank(mediaCatalogItemId)) {
                mediaCatalogItemId = iptvitem.getStableKey();
            }
            media.put("catalogItemId", mediaCatalogItemId);
            media.put("title", iptvitem.getTitle());
            // The enum name is lower-cased with the root locale, so MOVIE becomes "movie" whatever
            // the device language.
            media.put("type", iptvitem.getContentType().name().toLowerCase(Locale.ROOT));
            // These values are put as the item returns them; put with a null value removes the
            // key, so a null field is left out.
            media.put("year", iptvitem.getYear());
            media.put("posterUrl", iptvitem.getCoverUrl());
            media.put("backdropUrl", iptvitem.getBackdropUrl());
            media.put("description", iptvitem.getDescription());
            media.put("rating", iptvitem.getRating());
            // The genre list becomes a JSON array under the singular key "genre".
            media.put("genre", new JSONArray(iptvitem.getGenres()));
            JSONObject jsonobject2 = jsonobject1.put("media", media);
            Request.Builder requestbuilder = new Request.Builder();
            // The path is appended directly to the stored hub URL.
            requestbuilder.url(s1.concat("/api/social/recommendations"));
            requestbuilder.header("Authorization", socialapiclient.authorizationHeader());
            requestbuilder.method("POST", RequestBody.create(jsonobject2.toString(), socialapiclient.jsonMediaType));
            Request request = requestbuilder.build();
            // The call runs synchronously on the current thread.
            Response response = socialapiclient.httpClient.newCall(request).execute();
            try {
                ResponseBody body = response.body();
                // The body is read before checking response.isSuccessful() so a failure can report the
                // server's "error" field; an unreadable body falls back to the default message.
                String text = body != null ? body.string() : null;
                if (text == null) {
                    text = "";
                }
                if (!response.isSuccessful()) {
                    Object error;
                    try {
                        // A body that does not parse as JSON throws here and is kept as a failure;
                        // either that or a null value selects the default message.
                        error = JsonValues.jsonString("error", new JSONObject(text));
                    } catch (Throwable throwable) {
                        error = ResultKt.createFailure(throwable);
                    }
                    String errorMessage = (String) (!(error instanceof Result.Failure) ? error : null);
                    throw new IllegalStateException(
                            errorMessage == null ? "The recommendation could not be sent." : errorMessage);
                }
            } catch (Throwable throwable) {
                // closeFinally closes the response and attaches any error from closing to the
                // original one, which is then rethrown.
                CloseableKt.closeFinally(response, throwable);
                throw throwable;
            }
            CloseableKt.closeFinally(response, null);
            // Success yields Unit.INSTANCE; nothing from the response body is returned.
            result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            result = ResultKt.createFailure(throwable);
        }
        // A stored failure is thrown again here, so callers receive the exception itself rather
        // than a result value.
        ResultKt.throwOnFailure(result);
        return result;
    }
}
