package app.server

/**
 * The viewer's state of catalog items for one request: ratings by stable key (1 liked, -1
 * disliked) and the stable keys on the watchlist and in Watch Next.
 */
data class ItemStateSnapshot(
    val ratings: Map<String, Int>,
    val watchlist: Set<String>,
    val watchNext: Set<String>,
)
