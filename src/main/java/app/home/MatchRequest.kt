package app.home

/** One AI section of the home screen: the recommendation request sent for it, index = its place. */
data class MatchRequest(
    val clientId: String,
    val query: String,
    val source: String,
    val category: String?,
    val locale: String,
    val mode: String,
    val kind: String,
    val index: Int,
)
