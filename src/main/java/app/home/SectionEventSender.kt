package app.home

import org.json.JSONObject

internal class SectionEventSender(
    val fragment: MainFragment,
    val rankedItem: RankedItem,
    val eventId: String,
    val action: String,
    val sourceKey: String,
    val detail: String?,
) {
    suspend operator fun invoke() {
        // eventId goes out both as clientEventId and inside reasonEvidence. sectionKey is taken
        // from sourceKey, while reasonEvidence carries rankedItem.sectionKey, so the two values
        // can differ.
        fragment.aiSyncClient.sendFeedbackDetailed(
            userId = fragment.buildProfileKey(),
            action = action,
            sectionKey = sourceKey,
            reason = detail,
            sessionId = rankedItem.sessionId,
            surface = rankedItem.surface,
            recommendationId = rankedItem.recommendationId,
            reasonEvidence = JSONObject()
                .put("clientEventId", eventId)
                .put("sectionKey", rankedItem.sectionKey)
                .put("candidateSource", rankedItem.candidateSource)
                .put("confidence", rankedItem.confidence),
            requestId = rankedItem.requestId,
            algorithmVersion = rankedItem.algorithmVersion,
            stableKey = rankedItem.item.stableKey,
            impressionId = rankedItem.impressionId,
            clientEventId = eventId,
        )
    }
}
