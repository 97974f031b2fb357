package app.hub;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the VOD info for an id and logs any subtitles it lists.
 */
public final class VodInfoCoroutine extends t4.i_2 implements A4.p_2 {
    public final XtreamApiClient client;
    public final String vodId;

    public VodInfoCoroutine(XtreamApiClient client, String vodId, r4.d continuation) {
        super(2, continuation);
        this.client = client;
        this.vodId = vodId;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((VodInfoCoroutine) g(scope, (r4.d) continuation)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object scope, r4.d continuation) {
        // The scope is not kept; only the client and id are carried over.
        return new VodInfoCoroutine(this.client, this.vodId, continuation);
    }

    @Override
    public final Object h(Object result) {
        a2.f.N(result);
        String vodId = this.vodId;
        // The only query parameter is vod_id.
        Map params = n4.x_2.K0(new m4.b_2("vod_id", vodId));
        JSONObject response = this.client.fetchJsonObject("get_vod_info", params);
        JSONObject info = response.optJSONObject("info");
        String subtitles;
        // optString returns "" rather than null for a missing key, so only a missing "info" object
        // gives null here.
        if (info != null) {
            subtitles = info.optString("subtitles");
        } else {
            subtitles = null;
        }
        if (subtitles != null && !I4.j.i0(subtitles)) {
            Log.d("XtreamApiClient", "Found subtitles for " + vodId + ": " + subtitles);
        }
        // The whole response is returned whether or not subtitles were found; the log line is the
        // only side effect.
        return response;
    }
}
