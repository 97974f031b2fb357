package app.server

/**
 * One request read by LocalWebServer.readRequest: the request line's method and target (path plus
 * query), the headers with lower-case names, and the body text.
 */
data class HttpRequest(
    val method: String,
    val target: String,
    val headers: Map<String, String>,
    val body: String,
)
