/*
 * Kotlin extension forms of two Widgets helpers; JvmName names their Java class.
 */
@file:JvmName("WidgetExtensions")

package ui

import android.content.Context
import android.view.View

fun Context.dpToPx(dp: Int): Int = Widgets.dpToPx(this, dp)

fun View.applyFocusBackground(clipToBounds: Boolean) = Widgets.applyFocusBackground(this, clipToBounds)
