/*
 * Loads the category list for one content type from an Xtream player API as a coroutine body.
 * invokeSuspend maps the content type to an API action, fetches the response through
 * XtreamApiClient.fetchBodyWithRetry, reads it as a JSON array of objects and turns each object
 * that has a category_id into an IptvCategory of that type. Unlike the hub requests, errors are
 * thrown to the caller rather than returned as values.
 */
package app.hub;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import app.json.JsonValues;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCategory;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LoadCategoriesSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ContentType contentType;
    public final XtreamApiClient apiClient;

    public LoadCategoriesSuspend(ContentType contentType, XtreamApiClient apiClient, Continuation continuation) {
        super(2, continuation);
        this.contentType = contentType;
        this.apiClient = apiClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored; each launch only needs the content type and the client.
        return new LoadCategoriesSuspend(this.contentType, this.apiClient, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadCategoriesSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ArrayList categories;
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            ContentType contentType = this.contentType;
            // Category requests send no extra query parameters, so an empty map is passed to
            // buildPlayerApiUrl.
            final Map emptyHeaders = MapsKt.emptyMap();
            String str = switch (contentType) {
                case LIVE -> "get_live_categories";
                case MOVIE -> "get_vod_categories";
                case SERIES -> "get_series_categories";
                // Episodes and actions have no category action, so they yield an empty list
                // without any network call.
                case EPISODE, ACTION -> null;
                default -> throw new NoWhenBranchMatchedException();
            };
            if (str == null) {
                return EmptyList.INSTANCE;
            }
            XtreamApiClient xtreamApiClient = this.apiClient;
            // A body that is not a JSON array makes the JSONArray constructor throw, and that
            // exception leaves through the catch below.
            ArrayList<JSONObject> objectList = JsonValues.jsonObjects(new JSONArray(xtreamApiClient.fetchBodyWithRetry(xtreamApiClient.buildPlayerApiUrl(str, emptyHeaders), 0)));
            categories = new ArrayList<IptvCategory>();
            for (final JSONObject json : objectList) {
                IptvCategory categoryFromRaw = null;
                String id = JsonValues.jsonString("category_id", json);
                // Entries without a category_id are skipped entirely.
                if (id != null) {
                    String name = JsonValues.jsonString("category_name", json);
                    if (name == null) {
                        // A missing name is made from the id, so id 12 becomes "Category 12".
                        name = "Category ".concat(id);
                    }
                    categoryFromRaw = new IptvCategory(id, name, contentType);
                }
                if (categoryFromRaw != null) {
                    categories.add(categoryFromRaw);
                }
            }

            return categories;
        } catch (Throwable throwable) {
            // Every throwable, including a JSONException, leaves here unwrapped; nothing is turned
            // into a failure value.
            throw rethrowUnchecked(throwable);
        }
    }

    // Passes checked JSON and I/O errors through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
