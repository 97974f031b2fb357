package app.home

import android.content.Context
import app.browse.CatalogStore
import app.browse.WatchRepository
import com.example.aiiptvviewer.data.model.IptvItem

// The watchlist's item keys, in order (the watchlist carousel of the home screen).
internal fun loadWatchlistKeys(context: Context): List<String> =
    WatchRepository(context).getWatchlistItems().map { it.stableKey }

// The local catalog items that the hub's watchlist entries are matched against for playback.
internal fun loadWatchlistItems(context: Context): List<IptvItem> = CatalogStore(context).getAvailableItems()

// Adds the hub's watchlist entries missing locally and returns the watchlist keys after the merge.
internal fun mergeWatchlists(context: Context, remoteItems: List<IptvItem>, localItems: List<IptvItem>): List<String> =
    WatchRepository(context).mergeServerWatchlist(remoteItems, localItems).map { it.stableKey }
