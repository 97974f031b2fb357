/*
 * List-row presenter whose row headers are coloured by the given palette; super(0) selects
 * leanback's no-zoom focus factor.
 */
package app.home;

import androidx.leanback.widget.ListRowPresenter;

import kotlin.jvm.internal.Intrinsics;

public final class PaletteRowPresenter extends ListRowPresenter {
    public PaletteRowPresenter(HomeVisualPalette palette) {
        super(0);
        Intrinsics.checkNotNullParameter(palette, "palette");
        setHeaderPresenter(new PaletteCardPresenter(palette));
    }
}
