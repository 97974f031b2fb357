package app.home;

import androidx.leanback.widget.l0_2;

import kotlin.jvm.internal.Intrinsics;

public final class PaletteRowPresenter extends l0_2 {
    /**
     * A null palette throws before the card presenter is created.
     */
    public PaletteRowPresenter(HomeVisualPalette palette) {
        super(0);
        Intrinsics.checkNotNullParameter(palette, "palette");
        b = new PaletteCardPresenter(palette);
    }
}
