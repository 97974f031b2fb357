// Library code that R8 merged or inlined into MixedCardPresenter (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// MixedCardPresenter, first-commit lines 17-21
import androidx.leanback.widget.b_2
import androidx.leanback.widget.w_2
import androidx.leanback.widget.x_2
import app.ui.layout.PreDrawListener
import O.E_2

// MixedCardPresenter, first-commit lines 63-107
                card.d.text = desc + progress + ids + attribution
                // Each visible block is placed by the font metrics of the block above it.
                var hasTitle = false
                /**
                 * Visibility depends only on the text: a title that is null or empty is GONE, so
                 * the spacing and line limit below apply only to a title with text.
                 */
                if (TextUtils.isEmpty(card.b.text)) {
                    card.b.visibility = View.GONE
                } else {
                    card.b.visibility = View.VISIBLE
                    // This moves the line height to card.h. For example, a line height of 30 with
                    // h of 36 adds 6 to the extra spacing.
                    card.b.setLineSpacing(card.b.lineSpacingExtra + (card.h - card.b.lineHeight), card.b.lineSpacingMultiplier)
                    card.b.setMaxLines(card.o)
                    hasTitle = true
                }
                // The title margin is set even when the title is gone.
                setTopMargin(card.b, card.e)
                // hasSubtitle starts true and is cleared only for an empty subtitle. The
                // description margin picks its reference block from these flags.
                var hasSubtitle = true
                if (TextUtils.isEmpty(card.c.text)) {
                    card.c.visibility = View.GONE
                    hasSubtitle = false
                } else {
                    card.c.visibility = View.VISIBLE
                    if (hasTitle) {
                        // With a title, the subtitle margin is card.f corrected by both fonts; for
                        // example, an ascent of -30, an f of 40 and a descent of 8 give -30 + 40 -
                        // 8 = 2.
                        setTopMargin(card.c, card.m.ascent + card.f - card.l.descent)
                    } else {
                        setTopMargin(card.c, 0)
                    }
                }
                /**
                 * An empty description is hidden and keeps whatever top margin it already had,
                 * because no setTopMargin call is made for it.
                 */
                if (TextUtils.isEmpty(card.d.text)) {
                    card.d.visibility = View.GONE
                } else {
                    card.d.visibility = View.VISIBLE
                    // This does the same for the description lines, using card.i.
                    card.d.setLineSpacing(card.d.lineSpacingExtra + (card.i - card.d.lineHeight), card.d.lineSpacingMultiplier)
                    // The description is spaced from the nearest visible block above it: the
                    // subtitle, else the title. With neither, the margin is zero.
                    if (hasSubtitle) {
                        // For example, g 36, n.ascent -24 and m.descent 6 give 36 - 24 - 6 = 6.
                        setTopMargin(card.d, card.g + card.n.ascent - card.m.descent)
                    } else if (hasTitle) {
                        // Without a subtitle, the gap uses card.f and the title font instead, the
                        // same f used for the subtitle above.
                        setTopMargin(card.d, card.f + card.n.ascent - card.l.descent)
                    } else {
                        setTopMargin(card.d, 0)
                    }
                }

// MixedCardPresenter, first-commit lines 110-156
            1 -> {
                // item must be an x_2 and the view an ImageView; any other types make these casts
                // throw ClassCastException.
                val media = item as x_2
                val imageView = viewHolder.view as ImageView
                imageView.setImageDrawable(media.c)
                // viewHolder must be a w_2, the holder type created for view type 1 in
                // onCreateViewHolder.
                val holder = viewHolder as w_2
                // With a null drawable the image is cleared, and the layout params and row calls
                // are skipped.
                if (media.c != null) {
                    // d is decided when the holder is created; when d is false, the inflated size
                    // is kept and only the drawable changes.
                    if (holder.d) {
                        val params = imageView.getLayoutParams()
                        params.width = media.c.intrinsicWidth
                        params.height = media.c.intrinsicHeight
                        // Scaling only shrinks the image and keeps its aspect ratio. For example,
                        // an 800x400 drawable with max 400x300 gives min(0.5, 0.75) = 0.5, so it
                        // becomes 400x200.
                        if (imageView.getMaxWidth() > 0 || imageView.getMaxHeight() > 0) {
                            // scale starts at 1, so an image within both limits keeps its size;
                            // for example, 200x100 under a 400x300 limit stays 200x100.
                            var scale = 1.0f
                            if (imageView.getMaxWidth() > 0 && params.width > imageView.getMaxWidth()) {
                                scale = imageView.getMaxWidth().toFloat() / params.width
                            }
                            if (imageView.getMaxHeight() > 0 && params.height > imageView.getMaxHeight()) {
                                scale = Math.min(scale, imageView.getMaxHeight().toFloat() / params.height)
                            }
                            // toInt truncates, so a width of 333 at scale 0.5 becomes 166, not
                            // 167.
                            params.width = (params.width * scale).toInt()
                            params.height = (params.height * scale).toInt()
                        }
                        imageView.setLayoutParams(params)
                    }
                    val presenter = holder.b
                    val row = holder.c
                    presenter.y(row, row.v, true)
                    K_2.x(row)
                    // With no manager in j, only the bind steps above run.
                    val manager = presenter.j
                    if (manager != null) {
                        // manager.a holds the row only through a weak reference.
                        val reference = WeakReference(row)
                        manager.a = reference
                        if (manager.e) {
                            // row is still held by a local variable, so get() returns it here and
                            // the null check does not fail at this point.
                            val currentRow = reference.get()
                            if (currentRow != null) {
                                E_2.v(currentRow.s.view, null)
                            }
                            // L_2 is posted for the next animation frame of row.p, so it runs
                            // after this bind has returned.
                            row.p.postOnAnimation(L_2(manager, 0))
                        }
                    }
                }
            }

// MixedCardPresenter, first-commit lines 201-208
            1 -> {
                // Inflating with the parent but without attaching gives the view layout params
                // from the parent, and the size check below reads those params.
                val holder = w_2(LayoutInflater.from(parent.context).inflate(2131624013, parent, false))
                val params = holder.view.getLayoutParams()
                // Auto-sizing is turned on only when the inflated layout asks for wrap content
                // (-2) in both width and height.
                holder.d = params.width == -2 && params.height == -2
                holder
            }

// MixedCardPresenter, first-commit lines 251-273
    override fun onViewAttachedToWindow(viewHolder: Presenter.ViewHolder) {
        // Only mode 0 registers a pre-draw listener; other modes attach nothing here and remove
        // nothing on detach.
        if (mode == 0) {
            val holder = viewHolder as b_2
            // The null check keeps repeated attaches from registering a second listener.
            if (holder.p == null) {
                holder.p = PreDrawListener(holder, 1)
                holder.view.getViewTreeObserver().addOnPreDrawListener(holder.p)
            }
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: Presenter.ViewHolder) {
        if (mode == 0) {
            val holder = viewHolder as b_2
            if (holder.p != null) {
                holder.view.getViewTreeObserver().removeOnPreDrawListener(holder.p)
                // Clearing the field lets the next attach register a fresh listener.
                holder.p = null
            }
        }
        // super runs in every mode, after the listener has been removed.
        super.onViewDetachedFromWindow(viewHolder)
    }

