/*
 * Fetches suggested users, friends and blocked users on the IO dispatcher and stores each list on
 * the activity, then redraws the list. The three fetches run one after another in that order.
 */
package app.social

import android.widget.Toast
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadPeopleTask(
    private val activity: SocialPeopleActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        runCatching {
            // If any fetch throws, the fetches after it are skipped, lists already assigned keep
            // their new values, and a toast shows the error.
            activity.suggestedUsers = withContext(Dispatchers.IO) { activity.repository.getSuggestedUsers() }
            activity.friends = withContext(Dispatchers.IO) { activity.repository.getFriends() }
            activity.blockedUsers = withContext(Dispatchers.IO) { activity.repository.getBlockedUsers() }
        }.onFailure { error ->
            Toast.makeText(activity, error.message ?: "Could not load people.", Toast.LENGTH_LONG).show()
        }
        // This runs after both success and failure, so the screen always redraws from whatever
        // lists the activity currently holds.
        activity.refreshList()
    }
}
