/*
 * Row header presenter that recolours two text views, looked up by fixed ids, from a
 * HomeVisualPalette each time a holder is created or bound.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import kotlin.jvm.internal.Intrinsics;

public final class PaletteCardPresenter extends RowHeaderPresenter {
    public final HomeVisualPalette palette;

    public PaletteCardPresenter(HomeVisualPalette palette) {
        super();
        // Rejects a null palette at construction, so applyTextColors can read it without checks.
        Intrinsics.checkNotNullParameter(palette, "palette");
        this.palette = palette;
    }

    /**
     * Colours are applied after super.onBindViewHolder and again after super.onCreateViewHolder, so they override whatever those
     * calls leave on the text views.
     */
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        super.onBindViewHolder(viewHolder, obj);
        View view = viewHolder.view;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        applyTextColors(view);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Presenter.ViewHolder viewHolder = super.onCreateViewHolder(parent);
        View view = viewHolder.view;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        applyTextColors(view);
        return viewHolder;
    }

    /**
     * A layout lacking either view is skipped silently, and any view found is cast to TextView.
     * The first view gets headerTextColor and the second gets tileSecondaryTextColor.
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
