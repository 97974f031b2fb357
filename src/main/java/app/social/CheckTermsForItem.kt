package app.social

import com.example.aiiptvviewer.data.model.IptvItem

suspend fun checkTermsForItem(fragment: WatchPartyFragment, item: IptvItem) {
    // Only opens the room for the item; no terms check is made here.
    WatchPartyFragment.openRoom(fragment, item)
}
