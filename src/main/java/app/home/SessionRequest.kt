package app.home

import app.hub.RecommendationResponse

/** A sent MatchRequest, the session id it was sent with, and the hub's answer (null when it failed). */
data class SessionRequest(
    val request: MatchRequest,
    val sessionId: String,
    val recommendations: RecommendationResponse?,
)
