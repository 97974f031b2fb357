/*
 * Connects the social repository and, when a room id is known, joins that room, loads its recent
 * messages into the chat, marks it read and enables the phone composer. With no room id but an
 * item, it asks for community terms instead. Every path ends by collecting the repository's
 * message stream.
 */
package app.social

import app.ai.DeferredAction
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.SocialMessage
import com.example.aiiptvviewer.ui.CommunityDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

suspend fun connectWatchRoom(item: IptvItem?, fragment: WatchPartyFragment, roomId: String?) {
    fragment.chatStatus.text = "Connecting to watch room..."
    fragment.socialRepository.connect()
    // With neither a room id nor an item, only the status text and the connect call take effect
    // before collecting.
    if (roomId == null) {
        if (item != null) {
            fragment.chatStatus.text = "Review community terms to open this watch room."
            CommunityDialogs.requireCommunityTerms(fragment.requireActivity(), DeferredAction(fragment, 9, item))
        }
    } else {
        fragment.roomId = roomId
        if (item != null) fragment.socialRepository.linkItem(item, roomId)
        fragment.socialRepository.syncClient?.joinRoom(roomId)
        val socialApi = fragment.socialRepository.client
        // Up to 50 recent messages are fetched off the main thread, then replace the adapter's
        // list.
        val bootstrap = withContext(Dispatchers.IO) { socialApi.fetchRoomMessages(roomId, 50) }
        fragment.chatAdapter.replaceMessages(bootstrap)
        fragment.updateEmptyState()
        withContext(Dispatchers.IO) { socialApi.markRoomRead(roomId) }
        fragment.phoneComposerButton.isEnabled = true
        fragment.scrollChatToPosition(false)
        if (item != null) fragment.refreshViewerCount(item) else fragment.chatStatus.text = "Room ready"
    }
    // This suspends until the flow completes or the coroutine is cancelled, so nothing placed
    // after it runs while messages keep coming.
    @Suppress("UNCHECKED_CAST")
    fragment.socialRepository.messages.collectLatest(MessageCollector(fragment, null) as suspend (SocialMessage) -> Unit)
}
