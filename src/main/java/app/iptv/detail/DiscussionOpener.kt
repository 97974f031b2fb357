/*
 * Looks up the social room linked to the shown item. If one exists, it starts the chat screen with
 * that room's id under the "ROOM_ID" extra; otherwise it shows a short toast.
 */
package app.iptv.detail

import android.content.Intent
import android.widget.Toast
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.social.SocialChatActivity

class DiscussionOpener(
    private val owner: DetailsFragment,
    private val item: IptvItem
) {
    suspend fun open() {
        val room = owner.socialRepository.findRoomForItem(item)
        if (room != null) {
            val intent = Intent(owner.requireContext(), SocialChatActivity::class.java)
            intent.putExtra("ROOM_ID", room.id)
            owner.startActivity(intent, null)
        } else {
            // A null room from findRoomForItem is the only path to this toast; exceptions from the
            // lookup are not caught here.
            Toast.makeText(owner.requireContext(), "Could not open discussion room.", Toast.LENGTH_SHORT).show()
        }
    }
}
