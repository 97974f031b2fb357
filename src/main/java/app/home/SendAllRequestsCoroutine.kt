/*
 * Creates a session for each match request in parallel on Dispatchers.IO through createSession,
 * using the same profile, playlist session and fallback items for all of them. Once all have
 * finished, it returns the SessionRequest list in request order.
 */
package app.home

import app.browse.PlaylistSession
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun sendAllRequests(requests: List<MatchRequest>, service: MainFragment, profile: String, context: PlaylistSession, q: List<IptvItem>) =
        coroutineScope {  
                (requests.map { request ->
                        async(Dispatchers.IO) {
                                createSession(context, request, service, profile, q)
                        }
                }).awaitAll()
        }
