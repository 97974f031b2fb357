/*
 * Receives a Drawable from a Glide request sized to width by height and writes it into the details
 * row only while the fragment is added; clearing the load leaves the row untouched.
 */
package app.iptv.detail

import android.graphics.drawable.Drawable
import androidx.leanback.widget.DetailsOverviewRow
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Puts the loaded poster into the details row, which redraws it. A poster that arrives after the
 * fragment was left is dropped.
 */
class PosterTarget(
    private val detailsRow: DetailsOverviewRow,
    private val fragment: DetailsFragment,
    width: Int,
    height: Int,
) : CustomTarget<Drawable>(width, height) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        if (fragment.isAdded) detailsRow.imageDrawable = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
