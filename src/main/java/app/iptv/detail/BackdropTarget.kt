/*
 * Glide target that sets a loaded bitmap as the cover of the fragment's detailsBackground,
 * ignoring it once the fragment is no longer added; a cleared load leaves the cover as it is.
 */
package app.iptv.detail

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Shows the loaded backdrop as the cover of the details screen's parallax background.
 */
class BackdropTarget(private val fragment: DetailsFragment) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (fragment.isAdded) fragment.detailsBackground.coverBitmap = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
