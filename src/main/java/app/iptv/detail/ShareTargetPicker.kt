/*
 * Loads the social rooms off the main thread and lists their titles in a dialog. Picking one
 * launches RoomSharer for that room, while an empty list ends with a toast and no dialog.
 */
package app.iptv.detail

import android.app.AlertDialog
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareTargetPicker(
    private val owner: DetailsFragment,
    private val item: IptvItem
) {
    suspend fun pick() {
        val client = owner.socialRepository.client
        val rooms = withContext(Dispatchers.IO) {
            client.listRooms(100)
        }
        if (rooms.isEmpty()) {
            Toast.makeText(owner.requireContext(), "No social rooms found to share to.", Toast.LENGTH_SHORT).show()
            return
        }
        // The titles keep the order of rooms, so the dialog's which index picks the matching room
        // in the click handler.
        val items = rooms.map { it.title }.toTypedArray()
        AlertDialog.Builder(owner.requireContext())
            .setTitle("Share to...")
            .setItems(items) { _, which ->
                val selected = rooms[which]
                // The click callback cannot suspend, so the share runs in a new coroutine in the
                // fragment's lifecycleScope, which is cancelled with that lifecycle.
                owner.lifecycleScope.launch {
                    RoomSharer(owner, selected, item).share()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
