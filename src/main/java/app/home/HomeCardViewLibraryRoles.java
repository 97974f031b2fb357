// Library code that R8 merged or inlined into HomeCardView (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// HomeCardView, first-commit lines 5-12
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

// HomeCardView, first-commit lines 25-121
        LayoutInflater lf = LayoutInflater.from(getContext());
        /**
         * Inflates the card layout and attaches it to this view, so the findViewById calls below
         * find its children.
         */
        lf.inflate(2131624023, this);
        Context context2 = getContext();
        int[] ATTRS = androidx.leanback.R.styleable.lbImageCardView;
        /**
         * With a null AttributeSet, every value comes from the default style attribute or the
         * fallback style resource, not from XML attributes on this view.
         */
        TypedArray styledAttributes = context2.obtainStyledAttributes(null, ATTRS, 2130969268, 2131952561);
        ViewCompat.saveAttributeDataForStyleable(this, getContext(), ATTRS, null, styledAttributes, 2130969268, 2131952561);
        // Card type bits: 1 title, 2 content, 4 or 8 an icon; 8 alone puts the icon before the text.
        int typedArrayInt = styledAttributes.getInt(1, 0);
        boolean z2 = false;
        boolean z3 = typedArrayInt == 0;
        boolean z4 = (typedArrayInt & 1) == 1;
        boolean z5 = (typedArrayInt & 2) == 2;
        boolean z6 = (typedArrayInt & 4) == 4;
        boolean z7 = (typedArrayInt & 8) == 8;
        /**
         * z2 is true only for bit 8 without bit 4. Type 11 (1, 2 and 8) gets a leading icon. Type
         * 14 (2, 4 and 8) sets both icon bits, so z2 stays false and the trailing layout is used.
         */
        if (!z6 && z7) {
            z2 = true;
        }
        /**
         * H keeps the main image for later code. It is hidden only when no drawable is set at this
         * point.
         */
        ImageView ic = (ImageView)(H = findViewById(2131427791));
        if (ic.getDrawable() == null) {
            // INVISIBLE (4) rather than GONE keeps the image's space in the layout.
            ic.setVisibility(4);
        }
        // With one value, alpha animates from its current value to 1 over the platform's short
        // animation time.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ic, "alpha", new float[]{1.0f});
        N = animator;
        animator.setDuration(H.getResources().getInteger(android.R.integer.config_shortAnimTime));
        ViewGroup vg = I = findViewById(2131427726);
        // Type 0 drops the container entirely. The typed array is recycled here because this
        // return skips the final recycle.
        if (z3) {
            removeView(I);
            styledAttributes.recycle();
            return;
        }
        if (z4) {
            // Inflating with the container as root but not attached gives the view layout params
            // for that container, which the RelativeLayout.LayoutParams casts further down depend
            // on.
            TextView title = (TextView)(J = (TextView) lf.inflate(2131624027, vg, false));
            I.addView(title);
        }
        if (z5) {
            TextView subtitle = (TextView)(K = (TextView) lf.inflate(2131624026, I, false));
            I.addView(subtitle);
        }
        if (z6 || z7) {
            // The icon is created whenever either icon bit is set. The first layout serves a
            // leading icon (z2) and the second every other case.
            ImageView icon = (ImageView)(L = (ImageView) lf.inflate(z2 ? 2131624024 : 2131624025, I, false));
            I.addView(icon);
        }
        // A title without a content line sits END_OF (17) a leading icon, or START_OF (16) a
        // trailing one. z2 implies z7, so the icon exists wherever z2 is true.
        if (z4 && !z5) {
            View iconView2 = L;
            if (iconView2 != null) {
                // J is non-null here because z4 made the title inflate above.
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) J.getLayoutParams();
                if (z2) {
                    params2.addRule(17, iconView2.getId());
                } else {
                    params2.addRule(16, L.getId());
                }
                J.setLayoutParams(params2);
            }
        }
        if (z5) {
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) K.getLayoutParams();
            // Without a title, the content line pins to ALIGN_PARENT_TOP (10).
            if (!z4) {
                params3.addRule(10);
            }
            if (z2) {
                // A leading icon replaces START_OF and ALIGN_PARENT_START (20) with END_OF the
                // icon.
                params3.removeRule(16);
                params3.removeRule(20);
                // L is non-null here: z2 requires bit 8, so the icon was inflated.
                params3.addRule(17, L.getId());
            }
            K.setLayoutParams(params3);
        }
        // The icon's bottom aligns (ALIGN_BOTTOM, 8) with the content line if present, else with
        // the title.
        if (L != null) {
            RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) L.getLayoutParams();
            if (z5) {
                // K and J are non-null in their branches because z5 and z4 inflated them. With
                // neither, no alignment rule is added.
                params4.addRule(8, K.getId());
            } else if (z4) {
                params4.addRule(8, J.getId());
            }
            L.setLayoutParams(params4);
        }
        /**
         * Index 0 of the styleable gives the info-area background. An unset attribute leaves the
         * current background in place.
         */
        Drawable background = styledAttributes.getDrawable(0);
        if (background != null) {
            setInfoAreaBackground(background);
        }
        ImageView icon2 = L;
        // An icon with no drawable is GONE (8) and takes no space.
        if (icon2 != null && icon2.getDrawable() == null) {
            L.setVisibility(8);
        }
        /**
         * After this the typed array must not be read again.
         */
        styledAttributes.recycle();
