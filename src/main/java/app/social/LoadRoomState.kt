/*
 * Asks the social client on the IO dispatcher for a room rewind, ignoring any failure.
 */
package app.social

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadRoomState(fragment: WatchPartyFragment, roomId: String) {
    // Failures are ignored.
    runCatching {
        withContext(Dispatchers.IO) { fragment.socialRepository.client.requestRewind(roomId, 0L, 0L) }
    }
}
