/*
 * Loads the user's social rooms off the main thread and turns them into Leanback rows on the
 * fragment's adapter. A failed load shows a single status row instead, and an empty room list
 * shows a placeholder row. The wrapper class exposes the load as a suspend lambda taking a
 * CoroutineScope.
 */
package com.example.aiiptvviewer.ui.social

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.home.IptvItemPresenter

suspend fun SocialInboxActivity.SocialInboxFragment.loadSocialInbox() {
    // runCatching wraps both the client lookup and the network call, so either failure ends up in
    // the status-row path.
    val rooms = runCatching {
        val client = socialRepository.client
        // The room listing runs on the IO dispatcher, and the result comes back to the caller's
        // context for the adapter work.
        withContext(Dispatchers.IO) { client.listRooms(100) }
    }
    val rowsAdapter = ArrayObjectAdapter(ListRowPresenter(2))
    rooms.onFailure {
        rowsAdapter.add(
            SocialInboxActivity.SocialInboxFragment.buildStatusRow(
                "Could not load social inbox",
                it.message ?: "Check the AIIPTV Hub connection in Settings."
            )
        )
        // On failure the adapter holds only the status row, and the method returns before any room
        // rows are built.
        adapter = rowsAdapter
        return
    }
    val socialRooms = rooms.getOrThrow()
    // The filters overlap, so a room can appear in more than one row. For example, a "direct" room
    // with unreadCount 3 shows under both Unread and Direct & Group.
    val unreadRooms = socialRooms.filter { it.unreadCount > 0 }
    val watchPartyRooms = socialRooms.filter { it.roomType == "watchParty" }
    val messageRooms = socialRooms.filter { it.roomType == "direct" || it.roomType == "group" }
    val discussionRooms = socialRooms.filter { it.roomType == "discussion" }

    if (unreadRooms.isNotEmpty()) {
        rowsAdapter.add(SocialInboxActivity.SocialInboxFragment.buildRoomsRow(this, 1L, "Unread Conversations", ArrayList(unreadRooms)))
    }
    if (watchPartyRooms.isNotEmpty()) {
        rowsAdapter.add(SocialInboxActivity.SocialInboxFragment.buildRoomsRow(this, 2L, "Watch Parties", ArrayList(watchPartyRooms)))
    }
    if (messageRooms.isNotEmpty()) {
        rowsAdapter.add(SocialInboxActivity.SocialInboxFragment.buildRoomsRow(this, 3L, "Direct & Group Rooms", ArrayList(messageRooms)))
    }
    if (discussionRooms.isNotEmpty()) {
        rowsAdapter.add(SocialInboxActivity.SocialInboxFragment.buildRoomsRow(this, 4L, "Discussions", ArrayList(discussionRooms)))
    }

    // This checks the whole list. Non-empty lists whose rooms match no filter add no rows.
    if (socialRooms.isEmpty()) {
        val presenter = ArrayObjectAdapter(IptvItemPresenter())
        presenter.add(
            IptvItem(
                title = "No social rooms yet",
                categoryName = "Start a discussion from a title detail page or add friends from People.",
                contentType = ContentType.ACTION
            )
        )
        rowsAdapter.add(
            ListRow(HeaderItem(0L, "Social"), presenter)
        )
    }

    // The adapter is set only once, after every row has been added.
    adapter = rowsAdapter
}

/** loadSocialInbox as a launchable block (SocialInboxFragment.onCreate). */
class LoadSocialInboxContinuation(
    private val fragment: SocialInboxActivity.SocialInboxFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, and the call simply runs the fragment's load.
     */
    override suspend fun invoke(scope: CoroutineScope) = fragment.loadSocialInbox()
}
