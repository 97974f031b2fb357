/*
 * Sends a friend request to one user on the IO dispatcher and reports the outcome with a toast. A
 * non-null friendship counts as success and triggers a reload of the social data. Null shows an
 * error toast and leaves the lists as they were.
 */
package app.social

import android.widget.Toast
import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendFriendRequestTask(
    private val activity: SocialPeopleActivity,
    private val user: SocialUser
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val friendship = withContext(Dispatchers.IO) { activity.repository.sendFriendRequest(user.id) }
        if (friendship != null) {
            // For example, a display name of Ana produces "Friend request sent to Ana."
            Toast.makeText(activity, "Friend request sent to " + user.displayName + ".", Toast.LENGTH_SHORT).show()
            activity.loadSocialData()
        } else {
            Toast.makeText(activity, "Could not send the friend request.", Toast.LENGTH_LONG).show()
        }
    }
}
