/*
 * Binds the details description by handing each view holder and item to one MixedCardPresenter(0),
 * created once and reused for every bind.
 */
package app.iptv.detail

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter

/**
 * The details row description: MixedCardPresenter(0) writes the item's title, meta line and
 * body, and leanback's description presenter lays the three blocks out.
 */
class DescriptionPresenter : AbstractDetailsDescriptionPresenter() {
    private val text = MixedCardPresenter(0)

    override fun onBindDescription(viewHolder: ViewHolder, item: Any) {
        text.onBindViewHolder(viewHolder, item)
    }
}
