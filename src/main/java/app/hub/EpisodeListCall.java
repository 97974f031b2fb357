/*
 * Loads a series' episodes through the get_series_info action and turns each one into an IptvItem
 * of type EPISODE. The response's "episodes" object maps season keys to arrays of episode objects.
 * Each usable episode gets its own id, title, plot, cover, rating and stream URL, with gaps filled
 * from the parent series item, and inherits the rest of the series metadata. The collected list is
 * returned sorted by the comparators at the end. A blank series stream id or a missing "episodes"
 * object gives an empty list, and request errors are not caught.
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
import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpisodeListCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvItem item;
    public final XtreamApiClient repo;

    public EpisodeListCall(IptvItem iptvItem, XtreamApiClient xtreamApiClient, Continuation completion) {
        super(2, completion);
        this.item = iptvItem;
        this.repo = xtreamApiClient;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((EpisodeListCall) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new EpisodeListCall(this.item, this.repo, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        IptvItem iptvItem = this.item;
        boolean blank = StringsKt.isBlank(iptvItem.getStreamId());
        EmptyList emptyList = EmptyList.INSTANCE;
        if (blank) {
            return emptyList;
        }
        String streamId = iptvItem.getStreamId();
        Map params = MapsKt.mapOf(new Pair("series_id", streamId));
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
            Intrinsics.checkNotNull(next);
            // Only keys that parse as integers count as seasons: "1" becomes season 1, while a key
            // such as "specials" is skipped along with all its episodes.
            Integer intOrNull = StringsKt.toIntOrNull(next);
            if (intOrNull != null) {
                int season = intOrNull;
                JSONArray seasonEpisodes = episodes.optJSONArray(next);
                // A season whose value is not an array is skipped.
                if (seasonEpisodes == null) {
                    continue;
                }
                int length = seasonEpisodes.length();
                for (int i = 0; i < length; i++) {
                    JSONObject episodeJson = seasonEpisodes.optJSONObject(i);
                    if (episodeJson != null) {
                        String episodeId = JsonValues.jsonString("id", episodeJson);
                        // Episodes with neither id nor episode_id are dropped, because the id
                        // feeds the stream URL.
                        if (episodeId == null) {
                            episodeId = JsonValues.jsonString("episode_id", episodeJson);
                            if (episodeId == null) {
                                continue;
                            }
                        }
                        String containerExtension = JsonValues.jsonString("container_extension", episodeJson);
                        if (containerExtension == null) {
                            // Without a container extension the episode is treated as mp4, which
                            // also shapes its stream URL.
                            containerExtension = "mp4";
                        }
                        // A missing episode_num falls back to the 1-based position in the season
                        // array, so the third entry becomes episode 3.
                        int episodeNumber = episodeJson.optInt("episode_num", i + 1);
                        String episodeTitle = JsonValues.jsonString("title", episodeJson);
                        if (episodeTitle == null) {
                            // Untitled episodes are named by their code; for example, season 2
                            // episode 5 becomes "S2E5".
                            episodeTitle = "S" + season + "E" + episodeNumber;
                        }
                        JSONObject info = episodeJson.optJSONObject("info");
                        if (info == null) {
                            info = new JSONObject();
                        }
                        // The id is the count of episodes added so far (0, 1, 2, ...), taken
                        // before sorting. After the sort the ids need not be in order, and skipped
                        // entries leave no gaps.
                        long id = arrayList.size();
                        // Season 2, episode 5 titled "Pilot" gives "S2E5 • Pilot"; an untitled one
                        // gives "S2E5 • S2E5".
                        String displayTitle = new StringBuilder("S").append(season).append("E").append(episodeNumber).append(" • ").append(episodeTitle).toString();
                        // The plot comes from info.plot, then the episode's own plot, then the
                        // series description.
                        String plot = JsonValues.jsonString("plot", info);
                        if (plot == null) {
                            plot = JsonValues.jsonString("plot", episodeJson);
                            if (plot == null) {
                                plot = iptvItem.getDescription();
                            }
                        }
                        String categoryId = iptvItem.getCategoryId();
                        String categoryName = iptvItem.getCategoryName();
                        String coverUrl = JsonValues.jsonString("movie_image", info);
                        if (coverUrl == null) {
                            coverUrl = iptvItem.getCoverUrl();
                        }
                        String backdropUrl = iptvItem.getBackdropUrl();
                        // The stream URL is built as a series stream from the episode id and its
                        // extension.
                        String streamUrl = xtreamApiClient.buildStreamUrl("series", episodeId, containerExtension);
                        String rating = JsonValues.jsonString("rating", info);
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
                        // lazyApi is read for each episode, and its value and the server URL are
                        // stored on every item.
                        String lazyValue = (String) xtreamApiClient.lazyApi.getValue();
                        // All trailing slashes are trimmed, so "host/" and "host" give the same
                        // stored server URL.
                        String serverUrl = StringsKt.trimEnd(xtreamApiClient.credentials.getServerUrl(), '/');
                        // Beyond the values above, the item gets zeroed counters, null optional
                        // fields and fixed type and origin strings. The positional order must
                        // match the IptvItem constructor exactly, because many neighbouring
                        // arguments share a type.
                        arrayList.add(new IptvItem(id, episodeId, displayTitle, plot, categoryId, categoryName, coverUrl,
                                backdropUrl, streamUrl, containerExtension, rating, year, type, null, 0L, 0L, 0L,
                                addedAtMs, 0L, null, 0, false, metadataProvider, metadataId, null, traktSlug,
                                "episode", imdbId, tmdbId, genres, null, null, null, null, null, new Integer(season),
                                new Integer(episodeNumber), seriesStreamId, seriesTitle, "Xtream Episode", null,
                                lazyValue, "USER_IPTV", serverUrl, null, null, null, null, null, false, false, false,
                                true, 0L, "USER_PROVIDED", false));
                    }
                }
            }
        }
        ItemComparator itemComparator = new ItemComparator(1);
        // sortedWith returns a new sorted list and leaves arrayList unchanged.
        return CollectionsKt.sortedWith(arrayList, new discovery.ItemComparator(itemComparator, 17));
    }
}
