/*
 * Fetches the short program guide for one live channel and turns its listings into EpgProgram
 * entries. Only LIVE items with a non-blank stream id are queried; every other item yields an
 * empty list without a request. Each listing is read with field-name fallbacks: its times go
 * through XtreamApiClient.parseTimestampMillis and its text through decodeBase64Text. Listings
 * keep the server's order. create ignores the scope value, and errors from fetchJsonObject are not
 * caught here, so they reach the caller.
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
import com.example.aiiptvviewer.data.model.EpgProgram;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Map;
import kotlin.Pair;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpgFetchCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvItem item;
    public final XtreamApiClient repo;

    public EpgFetchCall(IptvItem iptvItem, XtreamApiClient xtreamApiClient, Continuation completion) {
        super(2, completion);
        this.item = iptvItem;
        this.repo = xtreamApiClient;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((EpgFetchCall) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        XtreamApiClient repo = this.repo;
        return new EpgFetchCall(this.item, repo, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        IptvItem iptvItem = this.item;
        if (iptvItem.getContentType() == ContentType.LIVE && !StringsKt.isBlank(iptvItem.getStreamId())) {
            String streamId = iptvItem.getStreamId();
            Pair streamIdParam = new Pair("stream_id", streamId);
            // coerceIn(4, 1, 12) keeps 4 inside 1..12, so the request always asks for 4 listings,
            // sent as the string "4".
            String limit = String.valueOf(RangesKt.coerceIn(4, 1, 12));
            Map params = MapsKt.mapOf(streamIdParam, new Pair("limit", limit));
            XtreamApiClient xtreamApiClient = this.repo;
            JSONObject jSONObjectFetchJsonObject = xtreamApiClient.fetchJsonObject("get_short_epg", params);
            JSONArray listings = jSONObjectFetchJsonObject.optJSONArray("epg_listings");
            // Listings may come under "epg_listings" or "listings"; if neither is present, an
            // empty array yields an empty result.
            if (listings == null) {
                listings = jSONObjectFetchJsonObject.optJSONArray("listings");
                if (listings == null) {
                    listings = new JSONArray();
                }
            }
            ArrayList arrayList = new ArrayList<>();
            int length = listings.length();
            for (int i = 0; i < length; i++) {
                // Entries that are not JSON objects are skipped.
                JSONObject listing = listings.optJSONObject(i);
                if (listing != null) {
                    // The start time is taken from the first of start_timestamp, start or
                    // startTime that jsonString returns as non-null; if all three are absent, null
                    // is passed to parseTimestampMillis.
                    String start = JsonValues.jsonString("start_timestamp", listing);
                    if (start == null) {
                        start = JsonValues.jsonString("start", listing);
                        if (start == null) {
                            start = JsonValues.jsonString("startTime", listing);
                        }
                    }
                    // The same parser handles both start and stop, so the two values share its
                    // units and its result for text it cannot parse.
                    long startMillis = XtreamApiClient.parseTimestampMillis(xtreamApiClient, start);
                    String stop = JsonValues.jsonString("stop_timestamp", listing);
                    if (stop == null) {
                        stop = JsonValues.jsonString("end", listing);
                        if (stop == null) {
                            stop = JsonValues.jsonString("endTime", listing);
                        }
                    }
                    long stopMillis = XtreamApiClient.parseTimestampMillis(xtreamApiClient, stop);
                    // Skip listings without a valid time range
                    if (startMillis > 0L && stopMillis > startMillis) {
                        String stableKey = iptvItem.getStableKey();
                        String channelTitle = iptvItem.getTitle();
                        String programTitle = JsonValues.jsonString("title", listing);
                        if (programTitle == null) {
                            programTitle = JsonValues.jsonString("name", listing);
                            if (programTitle == null) {
                                // A listing with neither title nor name gets the placeholder
                                // "Program" before decoding.
                                programTitle = "Program";
                            }
                        }
                        String decodedTitle = XtreamApiClient.decodeBase64Text(xtreamApiClient, programTitle);
                        String description = JsonValues.jsonString("description", listing);
                        if (description == null) {
                            description = "";
                        }
                        String decodedDescription = XtreamApiClient.decodeBase64Text(xtreamApiClient, description);
                        // Each program carries the channel's stable key and title plus a fixed
                        // source label string.
                        arrayList.add(new EpgProgram(stableKey, channelTitle, decodedTitle, decodedDescription, startMillis, stopMillis, "Xtream"));
                    }
                }
            }
            return arrayList;
        }
        return EmptyList.INSTANCE;
    }
}
