/*
 * Opens a recommendation session for one match request. It builds a session id, asks
 * aiSyncClient.fetchRecommendations for results using a JSON context built from the request and
 * the playlist session, and wraps the request, id and outcome in a SessionRequest.
 */
package app.home

import app.browse.InsightMapper
import app.browse.PlaylistSession
import com.example.aiiptvviewer.data.model.IptvItem
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

suspend fun createSession(context: PlaylistSession, request: MatchRequest, service: MainFragment, profile: String, q: List<IptvItem>): SessionRequest {
        // Ids take the form android-tv-<clientId>-<random UUID>, so repeated calls for the same
        // client still get distinct sessions.
        val value = "android-tv-" + request.clientId + "-" + UUID.randomUUID()
        // fallback_items carries only the stable keys of q. Pacing entries are mapped through
        // InsightMapper, set up with RecommendationText's pacingWireValue, and joined with a comma
        // and a space. getOrNull leaves the SessionRequest holding null instead of a result when
        // the fetch fails.
        return SessionRequest(
                request,
                value,
                service.aiSyncClient.fetchRecommendations(
                        profile,
                        query = request.query,
                        contentType = "any",
                        surface = request.source,
                        context = JSONObject().put("category", request.category)
                                .put("locale", request.locale)
                                .put("client_id", request.clientId)
                                .put("kind", request.kind)
                                .put("preferences", service.preferencesJson(context))
                                .put("canonical_profile_id", context.profileId)
                                .put("fallback_items", JSONArray(q.map { it.stableKey }))
                                .put("language", context.language),
                        mode = request.mode,
                        sessionId = value,
                        pacing =  context
                                .pacing
                                .asSequence()
                                .map(InsightMapper(1, RecommendationText.INSTANCE, RecommendationText::class.java, "pacingWireValue", "pacingWireValue(Ljava/lang/String;)Ljava/lang/String;", 0, 4))
                                .joinToString(", "),
                ).getOrNull()
        )
}
