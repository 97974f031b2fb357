package app.hub;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.EpgProgram;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the short EPG for LIVE items only. Other content types and blank stream ids return
 * n4.r_2.p without a request.
 */
public final class EpgFetchCall extends t4.i_2 implements A4.p_2 {
    public final IptvItem item;
    public final XtreamApiClient repo;

    public EpgFetchCall(IptvItem iptvItem, XtreamApiClient xtreamApiClient, r4.d completion) {
        super(2, completion);
        this.item = iptvItem;
        this.repo = xtreamApiClient;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        return ((EpgFetchCall) g((J4.w_2) p1, (r4.d) p2)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object value, r4.d completion) {
        XtreamApiClient repo = this.repo;
        return new EpgFetchCall(this.item, repo, completion);
    }

    @Override
    public final Object h(Object $result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N($result);
        IptvItem iptvItem = this.item;
        if (iptvItem.getContentType() == ContentType.LIVE && !I4.j.i0(iptvItem.getStreamId())) {
            String streamId = iptvItem.getStreamId();
            m4.b_2 streamIdParam = new m4.b_2("stream_id", streamId);
            String limit = String.valueOf(R1.E_2.l(4, 1, 12));
            Map params = n4.w_2.M0(streamIdParam, new m4.b_2("limit", limit));
            XtreamApiClient xtreamApiClient = this.repo;
            JSONObject jSONObjectFetchJsonObject = xtreamApiClient.fetchJsonObject("get_short_epg", params);
            JSONArray listings = jSONObjectFetchJsonObject.optJSONArray("epg_listings");
            if (listings == null) {
                // The listings key falls back from "epg_listings" to "listings". When both are
                // absent the array is empty and so is the result.
                listings = jSONObjectFetchJsonObject.optJSONArray("listings");
                if (listings == null) {
                    listings = new JSONArray();
                }
            }
            ArrayList arrayList = new ArrayList<>();
            int length = listings.length();
            for (int i = 0; i < length; i++) {
                JSONObject listing = listings.optJSONObject(i);
                if (listing != null) {
                    // The start time is read from start_timestamp, then start, then startTime. If
                    // all three are absent, null is passed to parseTimestampMillis.
                    String start = com.bumptech.glide.d.K("start_timestamp", listing);
                    if (start == null) {
                        start = com.bumptech.glide.d.K("start", listing);
                        if (start == null) {
                            start = com.bumptech.glide.d.K("startTime", listing);
                        }
                    }
                    long startMillis = XtreamApiClient.parseTimestampMillis(xtreamApiClient, start);
                    String stop = com.bumptech.glide.d.K("stop_timestamp", listing);
                    if (stop == null) {
                        stop = com.bumptech.glide.d.K("end", listing);
                        if (stop == null) {
                            stop = com.bumptech.glide.d.K("endTime", listing);
                        }
                    }
                    // Together with the check below, a listing is kept only when start is positive
                    // and stop is strictly later. Equal start and stop, such as both 1000, drops
                    // the listing.
                    long stopMillis = XtreamApiClient.parseTimestampMillis(xtreamApiClient, stop);
                    // Skip listings without a valid time range
                    if (startMillis > 0L && stopMillis > startMillis) {
                        String stableKey = iptvItem.getStableKey();
                        String channelTitle = iptvItem.getTitle();
                        String programTitle = com.bumptech.glide.d.K("title", listing);
                        if (programTitle == null) {
                            programTitle = com.bumptech.glide.d.K("name", listing);
                            if (programTitle == null) {
                                // The title falls back from title to name to "Program". Whichever
                                // value is chosen is then passed through decodeBase64Text.
                                programTitle = "Program";
                            }
                        }
                        String decodedTitle = XtreamApiClient.decodeBase64Text(xtreamApiClient, programTitle);
                        String description = com.bumptech.glide.d.K("description", listing);
                        if (description == null) {
                            // A missing description becomes "" before decoding.
                            description = "";
                        }
                        String decodedDescription = XtreamApiClient.decodeBase64Text(xtreamApiClient, description);
                        arrayList.add(new EpgProgram(stableKey, channelTitle, decodedTitle, decodedDescription, startMillis, stopMillis, "Xtream"));
                    }
                }
            }
            // Programs keep the response order and are not sorted.
            return arrayList;
        }
        return n4.r_2.p;
    }
}
