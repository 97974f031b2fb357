/*
 * Sends the item to the chosen user as a recommendation. Success shows a toast and finishes the
 * activity. Failure clears sending, shows the error in statusView and re-enables the person
 * buttons. SendRecommendationTask wraps this for launching as a coroutine block.
 */
package app.social

import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.ui.social.RecommendToSomeoneActivity
import android.widget.Toast
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun RecommendToSomeoneActivity.sendRecommendation(user: SocialUser) {
        val result = client.sendRecommendation(user.id, item, null)
        if (result.isSuccess) {
            Toast.makeText(this@sendRecommendation, "Recommendation sent to ${user.displayName}.", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            sending = false
            // Uses the exception's message when there is one, otherwise a fixed text.
            statusView.text = result.exceptionOrNull()?.message ?: "The recommendation could not be sent."
            // Every button in peopleContainer is enabled again, so another person can be picked.
            for (index in 0 until peopleContainer.childCount) peopleContainer.getChildAt(index).isEnabled = true
        }
    }

/** sendRecommendation as a launchable block (RecommendUserAction). */
class SendRecommendationTask(
    private val activity: RecommendToSomeoneActivity,
    private val user: SocialUser,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.sendRecommendation(user)
}
