/*
 * Loads the AI Picks results for one prompt as a coroutine body. It makes a single hub request,
 * matches the answer against the catalog on the default dispatcher, and then replaces the
 * activity's list state. It writes every list field before renderPicks runs.
 */
package app.ai

import app.catalog.CatalogRefresher
import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.ai.AiModesActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The hub's picks for the prompt, each matched back to a playable catalog item (raw) and labelled
 * with the hub's reason; with no playable match, or when the hub fails, the local picks (unique).
 */
class AiPicksLoader(
    private val ai: AiSyncClient,
    private val activity: AiModesActivity,
    private val credentials: IptvCredentials,
    private val mode: String,
    private val prompt: String,
    private val raw: List<IptvItem>,
    private val unique: List<IptvItem>,
    private val heading: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Asks for at most 30 picks for the profile id scoped to this activity. getOrNull turns a
        // failed call into null, which the next step treats as an empty answer.
        val response = ai.fetchRecommendations(
            AiModesActivity.scopedProfileId(activity, credentials),
            query = prompt,
            limit = 30,
            mode = mode,
            surface = "ai_picks",
        ).getOrNull()
        val picks = withContext(Dispatchers.Default) {
            // A pick with no raw catalog match is dropped. A matched pick is merged with its
            // match, and a blank or missing reason keeps the match's own label. Among duplicates
            // by stableKey, the first is kept.
            response?.items.orEmpty().mapNotNull { pick ->
                val match = CatalogRefresher.findMatch(raw, pick.item) ?: return@mapNotNull null
                val why = pick.reason?.trim().orEmpty()
                CatalogRefresher.mergeItems(pick.item, match).copy(
                    sourceLabel = if (why.isEmpty()) match.sourceLabel else "AI pick. Why: $why",
                )
            }.distinctBy { it.stableKey }
        }
        // The fallback is also capped at 30 items. The rotation restarts at 0 in the
        // three-at-a-time view before the list is drawn.
        activity.items = if (picks.isEmpty()) unique.take(30) else picks
        activity.title = heading
        activity.subtitle = if (picks.isEmpty()) "Local personalized fallback" else "AI picks matched to your catalog"
        activity.mode = mode
        activity.rotationOffset = 0
        activity.showingAll = false
        activity.renderPicks()
    }
}
