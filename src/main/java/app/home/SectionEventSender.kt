/*
 * Sends one detailed feedback event for a ranked recommendation card through the fragment's sync
 * client. It combines the caller's action, section key and optional reason text with the card's
 * tracking identifiers.
 */
package app.home

import org.json.JSONObject

internal class SectionEventSender(
    val fragment: MainFragment,
    val rankedItem: RecommendationCard,
    val eventId: String,
    val action: String,
    val sourceKey: String,
    val detail: String?,
) {
    /**
     * The event id is used twice, as the idempotency key and as clientEventId in metadata. The
     * catalog id falls back to the item's stable key when the card has none. The context
     * sectionKey comes from sourceKey, while the metadata sectionKey comes from the card.
     */
    suspend operator fun invoke() {
        fragment.aiSyncClient.sendFeedbackDetailed(
            profileId = fragment.buildProfileKey(),
            catalogItemId = rankedItem.catalogItemId ?: rankedItem.item.stableKey,
            action = action,
            context = JSONObject().put("sectionKey", sourceKey),
            reasonText = detail,
            sessionId = rankedItem.sessionId,
            surface = rankedItem.surface,
            recommendationId = rankedItem.recommendationId,
            metadata = JSONObject()
                .put("clientEventId", eventId)
                .put("sectionKey", rankedItem.sectionKey)
                .put("candidateSource", rankedItem.candidateSource)
                .put("confidence", rankedItem.confidence),
            requestId = rankedItem.requestId,
            algorithmVersion = rankedItem.algorithmVersion,
            stableItemId = rankedItem.item.stableKey,
            impressionId = rankedItem.impressionId,
            idempotencyKey = eventId,
        )
    }
}
