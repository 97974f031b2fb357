package app.home

import app.browse.PlaylistSession
import com.example.aiiptvviewer.data.model.IptvItem
import java.util.UUID

/**
 * Each call makes a new session id, "android-tv-<clientId>-<random UUID>". The same id is sent as
 * session_id and stored in the SessionRequest. A failed Result becomes null recommendations
 * instead of an exception. Pacing values are joined as "a, b".
 */
suspend fun createSession(context: PlaylistSession, request: MatchRequest, service: MainFragment, profile: String, q: List<IptvItem>): SessionRequest {
        val value = "android-tv-" + request.clientId + "-" + UUID.randomUUID()
        return SessionRequest(
                request,
                value,
                service.aiSyncClient.requestRecommendations(
                        profile,
                        request.query,
                        "any",
                        request.source,
                        category = request.category,
                        locale = request.locale,
                        client_id = request.clientId,
                        mode = request.mode,
                        kind = request.kind,
                        session_id = value,
                        preferences = service.preferencesJson(context),
                        canonical_profile_id = context.profileId,
                        fallback_items = q,
                        pacing_values =  context
                                .pacingValues
                                .asSequence()
                                .map(PacingValues::pacingWireValue)
                                .joinToString(", "),
                        language = context.language
                ).getOrNull()
        )
}
