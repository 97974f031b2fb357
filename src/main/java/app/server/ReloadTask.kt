/*
 * Fetches the watchlist and unwraps the Result, rethrowing any failure.
 */
package app.server

import app.hub.AiSyncClient

internal suspend fun LocalWebServer.reloadTask(repository: AiSyncClient): Any? = repository.fetchTmdbWatchlist().getOrThrow()
