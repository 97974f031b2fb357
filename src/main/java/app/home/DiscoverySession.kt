/*
 * A function object used where an (IptvItem) -> Unit is expected: invoking it forwards the item to
 * MainFragment.onItemLongClicked, and the stored kind is never read.
 */
package app.home

import com.example.aiiptvviewer.data.model.IptvItem

/**
 * Long-press handler of the home card presenters (kind 2: poster rows, 3: landscape rows): opens the
 * item menu of the pressed card.
 */
class DiscoverySession(
    private val host: MainFragment,
    private val kind: Int,
) : (IptvItem) -> Unit {
    override fun invoke(item: IptvItem) {
        host.onItemLongClicked(item)
    }
}
