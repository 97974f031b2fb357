/*
 * Creates a direct room with the chosen user on the IO dispatcher and opens it in
 * SocialChatActivity. A null room counts as failure and only shows a toast. Exceptions from
 * createRoom are not caught here, so they propagate to whoever runs the task.
 */
package app.social

import android.content.Intent
import android.widget.Toast
import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.ui.social.SocialChatActivity
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenDirectChatTask(
    private val activity: SocialPeopleActivity,
    private val user: SocialUser
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val room = withContext(Dispatchers.IO) {
            // The title is built from the display name, so a user named Sam gives "Chat with Sam".
            // The member list holds only that user's id.
            activity.repository.createRoom("direct", null, "Chat with " + user.displayName, listOf(user.id))
        }
        if (room == null) {
            Toast.makeText(activity, "Could not open a direct conversation.", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(activity, SocialChatActivity::class.java).apply {
            // The room's id and title travel as intent extras under these literal keys, so the
            // receiving screen must read the same key strings.
            putExtra("ROOM_ID", room.id)
            putExtra("ROOM_TITLE", room.title)
        }
        activity.startActivity(intent)
    }
}
