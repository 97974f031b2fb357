/*
 * Reports which recommendation cards were shown for one match request by turning each card into a
 * RecommendationImpressionItem and sending the list through aiSyncClient.sendImpressions. The
 * request id, algorithm version and session id all come from the first card, so all cards in one
 * call are treated as one recommendation response.
 */
package app.home

import app.browse.PlaylistSession
import app.hub.RecommendationImpressionItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * The card list must not be empty, because first() throws on an empty list. Rank is one-based from
 * list position, so the third card is sent with rank 3, and at most four matched signals are sent
 * per card.
 */
suspend fun buildMatchRequest(context: PlaylistSession, request: MatchRequest, service: MainFragment, profile: String, sessionRequest: List<RecommendationCard>) =
        service.aiSyncClient.sendImpressions(profile, request.clientId, sessionRequest.mapIndexed { index, recommendation_card -> 
                RecommendationImpressionItem(
                        /* provider_item_id */ recommendation_card.catalogItemId ?: recommendation_card.item.stableKey,
                        /* item_key */ recommendation_card.item.stableKey,
                        /* recommendation_id */ recommendation_card.recommendationId,
                        /* score */ recommendation_card.score,
                        /* rank */ index + 1,
                        /* candidate_source */ recommendation_card.candidateSource,
                        /* reason_code */ recommendation_card.reasonCode,
                        /* confidence */ recommendation_card.confidence,
                        /* role */ recommendation_card.role,
                        /* signals */ JSONObject().put("matchedSignals", JSONArray((recommendation_card.matchedSignals as List<*>).take(4))).put("reason", recommendation_card.reason)
                )
        }, sessionRequest.first().requestId, sessionRequest.first().algorithmVersion, service.preferencesJson(context), request.locale, sessionRequest.first().sessionId, request.index.toString())
