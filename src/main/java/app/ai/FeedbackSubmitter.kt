/*
 * A coroutine body that reports one feedback string for an item to the hub. The report carries the
 * profile id scoped to the activity, the item's server and local keys, the activity's current mode
 * and the ai_picks surface.
 */
package app.ai

import android.widget.Toast
import app.hub.AiSyncClient
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.ai.AiModesActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Sends one AI Picks feedback event (played, clicked, more_like_this, not_tonight, not_interested)
 * for the item under this profile, then runs the follow-up action, if any.
 */
class FeedbackSubmitter(
    private val ai: AiSyncClient,
    private val activity: AiModesActivity,
    private val credentials: IptvCredentials,
    private val item: IptvItem,
    private val feedback: String,
    private val showToast: Boolean,
    private val onUnavailable: AiModeAction?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = ai.sendOutcome(
            AiModesActivity.scopedProfileId(activity, credentials),
            feedback,
            katalogId = item.serverStableKey,
            stableKey = item.stableKey,
            mode = activity.mode,
            surface = "ai_picks",
        )
        // A failed send shows a toast only when showToast is set. A successful send is silent.
        if (result.isFailure && showToast) {
            Toast.makeText(activity, "Feedback could not be sent.", Toast.LENGTH_SHORT).show()
        }
        // The follow-up runs whether the send succeeded or failed. It is skipped only when
        // onUnavailable is null.
        onUnavailable?.getValue()
    }
}
