/*
 * Suspend-lambda body that fetches the details of one video-on-demand entry from the Xtream API.
 * invokeSuspend calls fetchJsonObject with the get_vod_info action and a vod_id parameter, writes
 * a debug log line when the info object carries a non-blank subtitles string, and returns the
 * whole response unchanged. The logging has no effect on the returned value.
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

import android.util.Log;

import java.util.Map;
import kotlin.Pair;

import org.json.JSONObject;

/**
 * Loads the VOD info for an id and logs any subtitles it lists.
 */
public final class VodInfoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final XtreamApiClient client;
    public final String vodId;

    public VodInfoCoroutine(XtreamApiClient client, String vodId, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.vodId = vodId;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((VodInfoCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // No receiver is kept; the client and id pass to the new copy unchanged.
        return new VodInfoCoroutine(this.client, this.vodId, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the resumed value is a failure; this block never suspends, so it only sees the
        // initial Unit.
        ResultKt.throwOnFailure(result);
        String vodId = this.vodId;
        Map params = MapsKt.mapOf(new Pair("vod_id", vodId));
        // Errors from fetchJsonObject are not caught here and reach the caller.
        JSONObject response = this.client.fetchJsonObject("get_vod_info", params);
        JSONObject info = response.optJSONObject("info");
        String subtitles;
        if (info != null) {
            // optString gives an empty string, not null, when the key is missing, so the blank
            // check below is what filters it out.
            subtitles = info.optString("subtitles");
        } else {
            subtitles = null;
        }
        // Whitespace-only subtitles count as blank and are not logged.
        if (subtitles != null && !StringsKt.isBlank(subtitles)) {
            // Uses the tag XtreamApiClient, so these lines appear beside that client's own log
            // output.
            Log.d("XtreamApiClient", "Found subtitles for " + vodId + ": " + subtitles);
        }
        return response;
    }
}
