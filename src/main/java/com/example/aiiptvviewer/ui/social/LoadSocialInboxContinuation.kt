package com.example.aiiptvviewer.ui.social

import androidx.leanback.widget.f
import androidx.leanback.widget.j0
import androidx.leanback.widget.l0_2
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.home.IptvItemPresenter
import rows.RowHeader

suspend fun SocialInboxActivity.SocialInboxFragment.loadSocialInbox() {
    val rooms = runCatching {
        val client = socialRepository.client
        // Any exception from the client, including one thrown off the main thread, ends up in the
        // failure branch.
        withContext(Dispatchers.IO) { client.listRooms(100) }
    }
    val rowsAdapter = f(l0_2(2))
    // On failure the screen shows only the status row, and the return skips the room rows.
    rooms.onFailure {
        rowsAdapter.f(
            buildStatusRow(
                title = "Could not load social inbox",
                subtitle = it.message ?: "Check the AIIPTV Hub connection in Settings."
            )
        )
        setRows(rowsAdapter)
        return
    }
    val socialRooms = rooms.getOrThrow()
    // A room with unread messages also appears in its type row below, so it can show twice.
    val unreadRooms = socialRooms.filter { it.unreadCount > 0 }
    val watchPartyRooms = socialRooms.filter { it.roomType == "watchParty" }
    val messageRooms = socialRooms.filter { it.roomType == "direct" || it.roomType == "group" }
    val discussionRooms = socialRooms.filter { it.roomType == "discussion" }

    if (unreadRooms.isNotEmpty()) {
        rowsAdapter.f(buildRoomsRow(1L, "Unread Conversations", unreadRooms))
    }
    if (watchPartyRooms.isNotEmpty()) {
        rowsAdapter.f(buildRoomsRow(2L, "Watch Parties", watchPartyRooms))
    }
    if (messageRooms.isNotEmpty()) {
        rowsAdapter.f(buildRoomsRow(3L, "Direct & Group Rooms", messageRooms))
    }
    if (discussionRooms.isNotEmpty()) {
        rowsAdapter.f(buildRoomsRow(4L, "Discussions", discussionRooms))
    }

    // The placeholder appears only when no rooms came back. Rooms whose type matches none of the
    // four filters and have no unread messages fall in no row, so the screen can still show
    // nothing.
    if (socialRooms.isEmpty()) {
        val presenter = f(IptvItemPresenter(null, 7))
        presenter.f(
            IptvItem(
                title = "No social rooms yet",
                categoryName = "Start a discussion from a title detail page or add friends from People.",
                contentType = ContentType.ACTION
            )
        )
        rowsAdapter.f(
            j0(RowHeader(6, 0L, "Social"), presenter)
        )
    }

    setRows(rowsAdapter)
}
