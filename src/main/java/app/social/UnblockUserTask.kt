/*
 * Unblocks one user through the repository. On success it shows a short toast and reloads the
 * social data. On failure it shows the error's message, or a fixed fallback when the message is
 * null.
 */
package app.social

import android.widget.Toast
import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
import kotlinx.coroutines.CoroutineScope

class UnblockUserTask(
    private val activity: SocialPeopleActivity,
    private val user: SocialUser
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // The repository returns a Result itself; a thrown error is folded into it.
        runCatching {
            // A thrown exception and a failed Result both end in onFailure.
            activity.repository.unblockUser(user.id)
        }.getOrElse { Result.failure(it) }.onSuccess {
            Toast.makeText(activity, "User unblocked.", Toast.LENGTH_SHORT).show()
            // The reload runs only after a successful unblock.
            activity.loadSocialData()
        }.onFailure { error ->
            Toast.makeText(activity, error.message ?: "Could not unblock user.", Toast.LENGTH_LONG).show()
        }
    }
}
