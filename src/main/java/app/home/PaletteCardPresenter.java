package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.D0_2;
import androidx.leanback.widget.M0_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Recolours each card's text from its palette after the superclass has done its own work.
 */
public final class PaletteCardPresenter extends M0_2 {
    public final HomeVisualPalette palette;

    public PaletteCardPresenter(HomeVisualPalette palette) {
        super();
        Intrinsics.checkNotNullParameter(palette, "palette");
        this.palette = palette;
    }

    /**
     * Colours are applied after super.c and again after super.d, so they override whatever those
     * calls leave on the text views.
     */
    @Override
    public final void c(D0_2 viewHolder, Object obj) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        super.c(viewHolder, obj);
        View view = viewHolder.a;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        applyTextColors(view);
    }

    @Override
    public final D0_2 d(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        D0_2 viewHolder = super.d(parent);
        View view = viewHolder.a;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        applyTextColors(view);
        return viewHolder;
    }

    /**
     * Either text view may be absent; a missing one is skipped rather than failing.
     */
    public final void applyTextColors(View view) {
        TextView textView = (TextView) view.findViewById(2131427969);
        if (textView != null) {
            textView.setTextColor(palette.headerTextColor);
        }
        TextView textView2 = (TextView) view.findViewById(2131427970);
        if (textView2 != null) {
            textView2.setTextColor(palette.tileSecondaryTextColor);
        }
    }
}
