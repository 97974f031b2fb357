package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCategory;
import com.example.aiiptvviewer.data.model.IptvItem;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the streams of one content type, optionally filtered by category, and maps each entry to
 * an IptvItem. The result is sorted newest first and then cut to limit.
 */
public final class LoadStreamsSuspend extends t4.i_2 implements A4.p_2 {

    public final ContentType contentType;
    public final XtreamApiClient apiClient;
    public final Integer limit;
    public final IptvCategory category;

    public LoadStreamsSuspend(ContentType contentType, XtreamApiClient apiClient, Integer limit, IptvCategory category, r4.d continuation) {
        super(2, continuation);
        this.contentType = contentType;
        this.apiClient = apiClient;
        this.limit = limit;
        this.category = category;
    }

    @Override
    public final r4.d g(Object obj, r4.d continuation) {
        return new LoadStreamsSuspend(this.contentType, this.apiClient, this.limit, this.category, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((LoadStreamsSuspend) g((J4.w_2) obj, (r4.d) obj2)).h(m4.g_2.a);
    }

    @Override
    public final Object h(Object result) {
        try {
            s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
            a2.f.N(result);
            ContentType contentType = this.contentType;
            XtreamApiClient xtreamApiClient = this.apiClient;
            String str = switch (contentType) {
                case LIVE -> "get_live_streams";
                case MOVIE -> "get_vod_streams";
                case SERIES -> "get_series";
                // EPISODE and ACTION have no stream action. They return n4.r_2.p below without
                // making any request.
                case EPISODE, ACTION -> null;
                default -> throw new J4.r_2();
            };
            if (str == null) {
                return n4.r_2.p;
            }
            o4.f paramBuilder = new o4.f();
            IptvCategory iptvCategory = this.category;
            // category_id is sent only when a category is given. Otherwise no category filter is
            // part of the request.
            if (iptvCategory != null) {
                paramBuilder.put("category_id", iptvCategory.getCategoryId());
            }
            o4.f params = paramBuilder.b();
            ArrayList<JSONObject> objectList = com.bumptech.glide.d.G(new JSONArray(xtreamApiClient.fetchBodyWithRetry(xtreamApiClient.buildPlayerApiUrl(str, params), 0)));
            ArrayList arrayList = new ArrayList(n4.l_2.d0(objectList));
            int i = 0;
            for (JSONObject json : objectList) {
                int next = i + 1;
                // i becomes negative only after int overflow, and that case ends in a throw.
                if (i < 0) {
                    n4.k_2.c0();
                    throw null;
                }
                // index is the entry's position in the server response, taken before sorting.
                long index = i;
                String streamId = switch (contentType) {
                    // Series entries carry series_id instead of stream_id. A missing id becomes
                    // the empty string.
                    case SERIES -> com.bumptech.glide.d.K("series_id", json);
                    default -> com.bumptech.glide.d.K("stream_id", json);
                };
                if (streamId == null) {
                    streamId = "";
                }
                String extension = com.bumptech.glide.d.K("container_extension", json);
                // The extension defaults to mp4, but live streams always use ts. Series entries
                // get no stream URL.
                String str2 = extension != null ? extension : "mp4";
                String streamUrl = switch (contentType) {
                    case LIVE -> xtreamApiClient.buildStreamUrl("live", streamId, "ts");
                    case MOVIE -> xtreamApiClient.buildStreamUrl("movie", streamId, str2);
                    case SERIES, EPISODE, ACTION -> null;
                    default -> throw new J4.r_2();
                };
                String plot = com.bumptech.glide.d.K("plot", json);
                if (plot == null) {
                    plot = com.bumptech.glide.d.K("description", json);
                    if (plot == null) {
                        String plotRating = com.bumptech.glide.d.K("rating", json);
                        // When there is neither plot nor description, the rating and year are
                        // joined with " • " as the plot.
                        plot = n4.j.r0(n4.i_2.X(new String[]{plotRating != null ? "Rating: ".concat(plotRating) : null, com.bumptech.glide.d.K("year", json)}), " • ", null, null, null, 62);
                    }
                }
                String title = com.bumptech.glide.d.K("name", json);
                if (title == null) {
                    title = com.bumptech.glide.d.K("title", json);
                    if (title == null) {
                        title = "Untitled";
                    }
                }
                String categoryId = com.bumptech.glide.d.K("category_id", json);
                if (categoryId == null) {
                    // categoryId prefers the entry's own value, while categoryName prefers the
                    // requested category. Each falls back to the other source.
                    categoryId = iptvCategory != null ? iptvCategory.getCategoryId() : null;
                }
                String categoryName = iptvCategory != null ? iptvCategory.getCategoryName() : null;
                if (categoryName == null) {
                    categoryName = com.bumptech.glide.d.K("category_name", json);
                }
                String icon = com.bumptech.glide.d.K("stream_icon", json);
                if (icon == null) {
                    icon = com.bumptech.glide.d.K("cover", json);
                    if (icon == null) {
                        icon = com.bumptech.glide.d.K("cover_big", json);
                    }
                }
                JSONArray backdropPaths = json.optJSONArray("backdrop_path");
                String backdrop;
                // optString gives "" rather than null for a missing index, so an empty
                // backdrop_path array yields "". Only an absent array falls back to cover_big,
                // then cover.
                if (backdropPaths == null || (backdrop = backdropPaths.optString(0)) == null) {
                    backdrop = com.bumptech.glide.d.K("cover_big", json);
                    if (backdrop == null) {
                        backdrop = com.bumptech.glide.d.K("cover", json);
                    }
                }
                String rating = com.bumptech.glide.d.K("rating", json);
                String year = com.bumptech.glide.d.K("year", json);
                if (year == null) {
                    year = com.bumptech.glide.d.K("releaseDate", json);
                }
                // The added time is read from added, then added_at, then last_modified.
                String added = com.bumptech.glide.d.K("added", json);
                if (added == null) {
                    added = com.bumptech.glide.d.K("added_at", json);
                    if (added == null) {
                        added = com.bumptech.glide.d.K("last_modified", json);
                    }
                }
                // Example: "1700000000" gives 1700000000000 ms, while "1700000000000" is kept as
                // is. With no added field the value is 0.
                Long addedValue = added != null ? I4.q_2.S(added) : null;
                // Values of up to ten digits are seconds and become milliseconds.
                long addedAtMs = addedValue == null ? 0L : addedValue <= 9999999999L ? addedValue * 1000L : addedValue;
                String sourceKey = (String) xtreamApiClient.lazyApi.a();
                String serverUrl = I4.j.E0(xtreamApiClient.credentials.getServerUrl(), '/');
                arrayList.add(new IptvItem(
                        index,
                        streamId, title,
                        plot, categoryId, categoryName, icon, backdrop, streamUrl, str2,
                        rating, year, contentType, null, 0L, 0L, 0L, addedAtMs, 0L, null, 0, false,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null,
                        "Xtream", null, sourceKey, "USER_IPTV", serverUrl, null, null, null, null, null, false, false, false, true, 0L, "USER_PROVIDED", false, -139264, 2879871, null));
                i = next;
            }
            // Kind 0 sorts newest addedAtMs first, so entries with no added time end up last.
            ItemComparator itemComparator = new ItemComparator(0);
            List sorted = n4.j.x0(arrayList, new G2.f(itemComparator, 16));
            Integer num = this.limit;
            // The limit applies to the sorted list. A null limit returns every entry.
            return num != null ? n4.j.y0(sorted, num.intValue()) : sorted;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Passes checked JSON and I/O errors through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
