/*
 * Loads the streams of one content type, optionally within one category, from an Xtream player API
 * and turns each JSON entry into an IptvItem. invokeSuspend picks the API action from the content
 * type, adds category_id when a category is given, fetches and parses the JSON array, and fills
 * each item through chains of fallback keys. The list is then sorted newest first and cut to limit
 * when one is set. Errors are thrown to the caller unchanged.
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
import com.example.aiiptvviewer.data.model.IptvItem;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.ArraysKt;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LoadStreamsSuspend extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ContentType contentType;
    public final XtreamApiClient apiClient;
    public final Integer limit;
    public final IptvCategory category;

    public LoadStreamsSuspend(ContentType contentType, XtreamApiClient apiClient, Integer limit, IptvCategory category, Continuation continuation) {
        super(2, continuation);
        this.contentType = contentType;
        this.apiClient = apiClient;
        this.limit = limit;
        this.category = category;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadStreamsSuspend(this.contentType, this.apiClient, this.limit, this.category, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadStreamsSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            ContentType contentType = this.contentType;
            XtreamApiClient xtreamApiClient = this.apiClient;
            String str = switch (contentType) {
                case LIVE -> "get_live_streams";
                case MOVIE -> "get_vod_streams";
                // Series lists come from get_series, whose entries are read by series_id instead
                // of stream_id below.
                case SERIES -> "get_series";
                case EPISODE, ACTION -> null;
                default -> throw new NoWhenBranchMatchedException();
            };
            if (str == null) {
                return EmptyList.INSTANCE;
            }
            // With no category the map stays empty and no category_id parameter is sent.
            LinkedHashMap paramBuilder = new LinkedHashMap();
            IptvCategory iptvCategory = this.category;
            if (iptvCategory != null) {
                paramBuilder.put("category_id", iptvCategory.getCategoryId());
            }
            Map params = paramBuilder;
            ArrayList<JSONObject> objectList = JsonValues.jsonObjects(new JSONArray(xtreamApiClient.fetchBodyWithRetry(xtreamApiClient.buildPlayerApiUrl(str, params), 0)));
            ArrayList arrayList = new ArrayList(objectList.size());
            int i = 0;
            for (JSONObject json : objectList) {
                int next = i + 1;
                // The counter only goes negative after more than Integer.MAX_VALUE entries, and
                // throwIndexOverflow then throws.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                // index is the entry's position in the server's array, fixed before the list is
                // sorted.
                long index = i;
                String streamId = switch (contentType) {
                    case SERIES -> JsonValues.jsonString("series_id", json);
                    default -> JsonValues.jsonString("stream_id", json);
                };
                // A missing id becomes an empty string, so the item is kept rather than dropped.
                if (streamId == null) {
                    streamId = "";
                }
                String extension = JsonValues.jsonString("container_extension", json);
                // container_extension defaults to mp4 and is stored on the item even for live
                // entries.
                String str2 = extension != null ? extension : "mp4";
                // Live streams always use the ts extension and movies use the container extension;
                // series entries get no stream URL.
                String streamUrl = switch (contentType) {
                    case LIVE -> xtreamApiClient.buildStreamUrl("live", streamId, "ts");
                    case MOVIE -> xtreamApiClient.buildStreamUrl("movie", streamId, str2);
                    case SERIES, EPISODE, ACTION -> null;
                    default -> throw new NoWhenBranchMatchedException();
                };
                String plot = JsonValues.jsonString("plot", json);
                if (plot == null) {
                    plot = JsonValues.jsonString("description", json);
                    if (plot == null) {
                        String plotRating = JsonValues.jsonString("rating", json);
                        // When plot and description are both missing, a summary is built from
                        // rating and year: rating 7.5 and year 2020 give "Rating: 7.5 • 2020", and
                        // with neither the plot is an empty string.
                        plot = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{plotRating != null ? "Rating: ".concat(plotRating) : null, JsonValues.jsonString("year", json)}), " • ", "", "", -1, "...", null);
                    }
                }
                String title = JsonValues.jsonString("name", json);
                if (title == null) {
                    title = JsonValues.jsonString("title", json);
                    if (title == null) {
                        title = "Untitled";
                    }
                }
                String categoryId = JsonValues.jsonString("category_id", json);
                if (categoryId == null) {
                    categoryId = iptvCategory != null ? iptvCategory.getCategoryId() : null;
                }
                // For the name the requested category wins over the JSON value, the reverse of the
                // order used for categoryId just above.
                String categoryName = iptvCategory != null ? iptvCategory.getCategoryName() : null;
                if (categoryName == null) {
                    categoryName = JsonValues.jsonString("category_name", json);
                }
                String icon = JsonValues.jsonString("stream_icon", json);
                if (icon == null) {
                    icon = JsonValues.jsonString("cover", json);
                    if (icon == null) {
                        icon = JsonValues.jsonString("cover_big", json);
                    }
                }
                JSONArray backdropPaths = json.optJSONArray("backdrop_path");
                String backdrop;
                // The first backdrop_path entry is preferred, then cover_big, then cover.
                if (backdropPaths == null || (backdrop = backdropPaths.optString(0)) == null) {
                    backdrop = JsonValues.jsonString("cover_big", json);
                    if (backdrop == null) {
                        backdrop = JsonValues.jsonString("cover", json);
                    }
                }
                String rating = JsonValues.jsonString("rating", json);
                String year = JsonValues.jsonString("year", json);
                if (year == null) {
                    year = JsonValues.jsonString("releaseDate", json);
                }
                String added = JsonValues.jsonString("added", json);
                if (added == null) {
                    added = JsonValues.jsonString("added_at", json);
                    if (added == null) {
                        added = JsonValues.jsonString("last_modified", json);
                    }
                }
                // toLongOrNull yields null for text that is not a whole number, such as a
                // formatted date, so such entries get 0 and sort after every positive time.
                Long addedValue = added != null ? StringsKt.toLongOrNull(added) : null;
                // Values of up to ten digits are seconds and become milliseconds.
                long addedAtMs = addedValue == null ? 0L : addedValue <= 9999999999L ? addedValue * 1000L : addedValue;
                // Each item is tagged with the client's lazily computed key and the server URL
                // with trailing slashes removed.
                String sourceKey = (String) xtreamApiClient.lazyApi.getValue();
                String serverUrl = StringsKt.trimEnd(xtreamApiClient.credentials.getServerUrl(), '/');
                arrayList.add(new IptvItem(
                        index,
                        streamId, title,
                        plot, categoryId, categoryName, icon, backdrop, streamUrl, str2,
                        rating, year, contentType, null, 0L, 0L, 0L, addedAtMs, 0L, null, 0, false,
                        null, null, null, null, null, null, null, CollectionsKt.emptyList(),
                        null, null, null, null, null, null, null, null, null,
                        "Xtream", null, sourceKey, "USER_IPTV", serverUrl, null, null, null, null, null, false, false, false, true, 0L, "USER_PROVIDED", false));
                i = next;
            }
            // ItemComparator kind 0 orders by addedAtMs descending, so the newest items come first
            // before limit is applied.
            ItemComparator itemComparator = new ItemComparator(0);
            List sorted = CollectionsKt.sortedWith(arrayList, new discovery.ItemComparator(itemComparator, 16));
            Integer num = this.limit;
            // A null limit returns the full sorted list; take with a negative limit throws
            // IllegalArgumentException.
            return num != null ? CollectionsKt.take(sorted, num.intValue()) : sorted;
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves through rethrowUnchecked with its original
            // type.
            throw rethrowUnchecked(throwable);
        }
    }

    // Passes checked JSON and I/O errors through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
