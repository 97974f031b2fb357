/*
 * Shares one item into one chosen social room through the repository's client, off the main
 * thread, and shows a toast naming the room only when that call returns normally.
 */
package app.iptv.detail

import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.SocialRoom
import android.widget.Toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoomSharer(
    private val owner: DetailsFragment,
    private val room: SocialRoom,
    private val item: IptvItem
) {
    suspend fun share() {
        val repository = owner.socialRepository
        val roomId = room.id
        val client = repository.client
        try {
            withContext(Dispatchers.IO) {
                client.shareMedia(roomId, item)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the launching coroutine stops, rather than the cancel
            // being handled as an ordinary failure.
            throw e
        } catch (e: Exception) {
            // Any other failure ends here without a toast.
            return
        }
        Toast.makeText(owner.requireContext(), "Shared to ${room.title}", Toast.LENGTH_SHORT).show()
    }
}
