/*
 * Reports an "open" outcome for a recommendation card through the fragment's sync client. It
 * passes the card's tracking ids plus its section, candidate source and confidence as detail.
 */
package app.home

import org.json.JSONObject

internal class SectionOpenSender(
    val fragment: MainFragment,
    val rankedItem: RecommendationCard,
) {
    suspend operator fun invoke() {
        // The clientEventId is built from the request id (or "home" when it is null), the stable
        // key and "open". For example, request "r1" and key "k9" give "r1:k9:open", so every open
        // of one card within a request gets the same id.
        fragment.aiSyncClient.sendOutcome(
            userId = fragment.buildProfileKey(),
            action = "open",
            katalogId = rankedItem.catalogItemId ?: rankedItem.item.stableKey,
            stableKey = rankedItem.item.stableKey,
            impressionId = rankedItem.impressionId,
            requestId = rankedItem.requestId,
            algorithmVersion = rankedItem.algorithmVersion,
            null,
            surface = rankedItem.surface,
            null,
            sessionId = rankedItem.sessionId,
            clientEventId = "${rankedItem.requestId ?: "home"}:"
                + "${rankedItem.item.stableKey}:"
                + "open",
            detail = JSONObject()
                .put("sectionKey", rankedItem.sectionKey)
                .put("candidateSource", rankedItem.candidateSource)
                .put("confidence", rankedItem.confidence),
        )
    }
}
