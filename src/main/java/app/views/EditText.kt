package app.views

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

// Small view helpers the screens built in code share.

/** Adds view to parent with LinearLayout params of the given width and height (e.g. -1, -2). */
fun addToLayout(width: Int, height: Int, parent: ViewGroup, view: View) =
    parent.addView(view, LinearLayout.LayoutParams(width, height))

/** The field's text without surrounding whitespace. */
fun textOf(editText: EditText): String = editText.text.toString().trim()
