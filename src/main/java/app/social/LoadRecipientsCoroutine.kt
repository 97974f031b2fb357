/*
 * Fetches suggested users off the main thread and fills peopleContainer with one full-width button
 * per user, each calling recommendTo for its user. An empty list leaves the container empty and
 * only updates the status text. LoadRecipientsCoroutine wraps this as a suspend block for
 * launching, ignoring its continuation argument.
 */
package app.social

import com.example.aiiptvviewer.ui.social.RecommendToSomeoneActivity
import android.widget.Button
import android.widget.LinearLayout
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.ButtonStyle
import ui.Widgets

internal suspend fun RecommendToSomeoneActivity.loadRecipients() {
        // The users load on the IO dispatcher; views are touched only after it returns.
        val users = withContext(Dispatchers.IO) { client.getSuggestedUsers() }
        // The container is cleared before the empty check, so a reload never keeps buttons from an
        // earlier list.
        peopleContainer.removeAllViews()
        if (users.isEmpty()) {
            statusView.text = "No other Hub users are available yet."
            return
        }
        statusView.text = "Select a person to send the recommendation."
        users.forEachIndexed { index, user ->
            val button = Button(this)
            button.text = user.displayName
            button.setOnClickListener { recommendTo(user) }
            // Only the first user's button gets the primary style.
            Widgets.styleButton(button, if (index == 0) ButtonStyle.PRIMARY else ButtonStyle.SECONDARY)
            button.contentDescription = "Recommend ${item.title} to ${user.displayName}"
            // The bottom margin is 10 dp in pixels: at density 2.0 it is 20 px.
            peopleContainer.addView(button, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = (10 * resources.displayMetrics.density).toInt() })
        }
        // Focuses the first button, the primary one.
        peopleContainer.getChildAt(0)?.requestFocus()
    }

/** loadRecipients as a launchable block (RecommendToSomeoneActivity.onCreate). */
class LoadRecipientsCoroutine(
    private val activity: RecommendToSomeoneActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.loadRecipients()
}
