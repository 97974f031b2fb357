/*
 * Runs buildMatchRequest for each request and card-list pair in parallel on Dispatchers.IO and
 * waits for them all. Results keep the input order, and coroutineScope makes one failure cancel
 * the others and rethrow.
 */
package app.home

import app.browse.PlaylistSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun fetchMatches(searchRequests: ArrayList<Pair<MatchRequest, List<RecommendationCard>>>, service: MainFragment, context: PlaylistSession, profile: String) =
        coroutineScope {  
                (searchRequests.map { (request, matches_list)   ->
                        async(Dispatchers.IO) {
                                buildMatchRequest(context, request, service, profile, matches_list)
                        }
                }).awaitAll()
        }
