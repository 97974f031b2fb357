package app.iptv.detail

import com.example.aiiptvviewer.data.model.IptvItem

/**
 * The item to show first: the catalog's current copy of the launched item (same stable key and
 * type), or the launched item itself when the catalog no longer has it. Reads files: call off the
 * main thread.
 */
fun RefreshedItemFetch(owner: DetailsFragment, item: IptvItem): IptvItem =
    owner.catalogStore.getAvailableItemsOfType(item.contentType).firstOrNull { it.stableKey == item.stableKey } ?: item
