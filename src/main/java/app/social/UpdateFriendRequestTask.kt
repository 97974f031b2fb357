/*
 * Sends the given action for one friend request to the repository on the IO dispatcher. A null
 * result shows an error toast, but the social data is reloaded in every case.
 */
package app.social

import android.widget.Toast
import com.example.aiiptvviewer.data.model.SocialFriendship
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateFriendRequestTask(
    private val activity: SocialPeopleActivity,
    private val friendship: SocialFriendship,
    private val action: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // The action string is passed through as given, followed by the friendship's id.
        val updated = withContext(Dispatchers.IO) { activity.repository.respondFriendRequest(action, friendship.id) }
        if (updated == null) {
            Toast.makeText(activity, "Could not update the friend request.", Toast.LENGTH_LONG).show()
        }
        // This is outside the null check, so the lists are fetched again after both outcomes.
        activity.loadSocialData()
    }
}
