/*
 * Sends text to the room openRoom returns, unless it is null or blank.
 */
package app.social

import com.example.aiiptvviewer.data.model.IptvItem

internal suspend fun WatchPartyFragment.loadItemCaption(item: IptvItem, text: String) {
    openRoom(item)?.takeIf(String::isNotBlank)?.let { sendRoomMessage(text, it) }
}
