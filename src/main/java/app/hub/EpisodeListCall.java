package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a series' episodes from get_series_info and turns each one into an EPISODE item. Unlike
 * the calls that wrap their result, exceptions from fetchJsonObject are not caught here.
 */
public final class EpisodeListCall extends t4.i_2 implements A4.p_2 {
    public final IptvItem item;
    public final XtreamApiClient repo;

    public EpisodeListCall(IptvItem iptvItem, XtreamApiClient xtreamApiClient, r4.d completion) {
        super(2, completion);
        this.item = iptvItem;
        this.repo = xtreamApiClient;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        return ((EpisodeListCall) g((J4.w_2) p1, (r4.d) p2)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object value, r4.d completion) {
        // The scope value is not kept, because this call has no scope field.
        return new EpisodeListCall(this.item, this.repo, completion);
    }

    @Override
    public final Object h(Object obj) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N(obj);
        IptvItem iptvItem = this.item;
        // A blank stream id returns n4.r_2.p without any request.
        boolean blank = I4.j.i0(iptvItem.getStreamId());
        n4.r_2 emptyList = n4.r_2.p;
        if (blank) {
            return emptyList;
        }
        String streamId = iptvItem.getStreamId();
        Map params = n4.x_2.K0(new m4.b_2("series_id", streamId));
        XtreamApiClient xtreamApiClient = this.repo;
        JSONObject episodes = xtreamApiClient.fetchJsonObject("get_series_info", params).optJSONObject("episodes");
        if (episodes == null) {
            return emptyList;
        }
        ArrayList arrayList = new ArrayList<>();
        // Episodes are grouped by season number
        Iterator<String> itKeys = episodes.keys();
        while (itKeys.hasNext()) {
            String next = itKeys.next();
            B4.i_2.b(next);
            // Each key names a season. A key is used only when I4.q_2.Q yields a number, and that
            // number becomes the season.
            Integer intOrNull = I4.q_2.Q(next);
            if (intOrNull != null) {
                int season = intOrNull;
                JSONArray seasonEpisodes = episodes.optJSONArray(next);
                if (seasonEpisodes == null) {
                    continue;
                }
                int length = seasonEpisodes.length();
                for (int i = 0; i < length; i++) {
                    JSONObject episodeJson = seasonEpisodes.optJSONObject(i);
                    if (episodeJson != null) {
                        // The id falls back to "episode_id". An episode with neither id is
                        // dropped.
                        String episodeId = com.bumptech.glide.d.K("id", episodeJson);
                        if (episodeId == null) {
                            episodeId = com.bumptech.glide.d.K("episode_id", episodeJson);
                            if (episodeId == null) {
                                continue;
                            }
                        }
                        String containerExtension = com.bumptech.glide.d.K("container_extension", episodeJson);
                        if (containerExtension == null) {
                            // The extension defaults to "mp4" and is used both in the stream URL
                            // and on the item.
                            containerExtension = "mp4";
                        }
                        // Without "episode_num", the 1-based position in the season array is used,
                        // so a third entry becomes episode 3.
                        int episodeNumber = episodeJson.optInt("episode_num", i + 1);
                        String episodeTitle = com.bumptech.glide.d.K("title", episodeJson);
                        if (episodeTitle == null) {
                            episodeTitle = B1.e_2.h(season, episodeNumber, "S", "E");
                        }
                        JSONObject info = episodeJson.optJSONObject("info");
                        if (info == null) {
                            info = new JSONObject();
                        }
                        // The id is the item's position in discovery order. The list is sorted
                        // afterwards, so the ids need not follow the final order.
                        long id = arrayList.size();
                        String displayTitle = o1.j.l(season, episodeNumber, "S", "E", " • ").append(episodeTitle).toString();
                        // The plot is looked up in this order: info.plot, then the episode's own
                        // plot, then the series description.
                        String plot = com.bumptech.glide.d.K("plot", info);
                        if (plot == null) {
                            plot = com.bumptech.glide.d.K("plot", episodeJson);
                            if (plot == null) {
                                plot = iptvItem.getDescription();
                            }
                        }
                        String categoryId = iptvItem.getCategoryId();
                        String categoryName = iptvItem.getCategoryName();
                        // The cover comes from info.movie_image, falling back to the series cover.
                        String coverUrl = com.bumptech.glide.d.K("movie_image", info);
                        if (coverUrl == null) {
                            coverUrl = iptvItem.getCoverUrl();
                        }
                        String backdropUrl = iptvItem.getBackdropUrl();
                        String streamUrl = xtreamApiClient.buildStreamUrl("series", episodeId, containerExtension);
                        String rating = com.bumptech.glide.d.K("rating", info);
                        if (rating == null) {
                            rating = iptvItem.getRating();
                        }
                        String year = iptvItem.getYear();
                        ContentType type = ContentType.EPISODE;
                        String metadataProvider = iptvItem.getMetadataProvider();
                        String metadataId = iptvItem.getMetadataId();
                        String traktSlug = iptvItem.getTraktSlug();
                        String imdbId = iptvItem.getImdbId();
                        String tmdbId = iptvItem.getTmdbId();
                        List<String> genres = iptvItem.getGenres();
                        String seriesStreamId = iptvItem.getStreamId();
                        String seriesTitle = iptvItem.getTitle();
                        long addedAtMs = iptvItem.getAddedAtMs();
                        String lazyValue = (String) xtreamApiClient.lazyApi.a();
                        String serverUrl = I4.j.E0(xtreamApiClient.credentials.getServerUrl(), '/');
                        arrayList.add(new IptvItem(id, episodeId, displayTitle, plot, categoryId, categoryName, coverUrl,
                                backdropUrl, streamUrl, containerExtension, rating, year, type, null, 0L, 0L, 0L,
                                addedAtMs, 0L, null, 0, false, metadataProvider, metadataId, null, traktSlug,
                                "episode", imdbId, tmdbId, genres, null, null, null, null, null, new Integer(season),
                                new Integer(episodeNumber), seriesStreamId, seriesTitle, "Xtream Episode", null,
                                lazyValue, "USER_IPTV", serverUrl, null, null, null, null, null, false, false, false,
                                true, 0L, "USER_PROVIDED", false, -1052909568, 2879751, null));
                    }
                }
            }
        }
        // Episodes are returned sorted by ItemComparator(1), not in the JSON key order.
        ItemComparator itemComparator = new ItemComparator(1);
        return n4.j.x0(arrayList, new G2.f(itemComparator, 17));
    }
}
