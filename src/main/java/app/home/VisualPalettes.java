/*
 * Holds the fixed list of two home-screen palettes and maps any integer, including negatives, onto
 * a valid index into that list.
 */
package app.home;

import android.graphics.Color;

import java.util.List;

public abstract class VisualPalettes {
    public static final List PALETTES = kotlin.collections.CollectionsKt.listOf(new HomeVisualPalette[]{new HomeVisualPalette(2131230946, 48, Color.rgb(84, 211, 186), Color.rgb(50, 173, 149), Color.rgb(246, 250, 248), Color.rgb(246, 250, 248), Color.rgb(246, 250, 248), Color.rgb(198, 215, 217), Color.rgb(17, 31, 43), Color.rgb(30, 57, 68), Color.rgb(246, 250, 248), Color.rgb(198, 215, 217), Color.rgb(18, 28, 38), Color.rgb(30, 48, 60), Color.rgb(72, 103, 110), Color.rgb(182, 246, 224)), new HomeVisualPalette(2131230947, 56, Color.rgb(239, 184, 100), Color.rgb(202, 143, 55), Color.rgb(255, 249, 239), Color.rgb(255, 249, 239), Color.rgb(255, 249, 239), Color.rgb(220, 207, 194), Color.rgb(31, 26, 32), Color.rgb(58, 42, 44), Color.rgb(255, 249, 239), Color.rgb(220, 207, 194), Color.rgb(29, 25, 31), Color.rgb(52, 39, 42), Color.rgb(112, 83, 66), Color.rgb(255, 220, 157))});

    public static int wrapPaletteIndex(int index) {
        List palettes = PALETTES;
        // Java's % keeps the dividend's sign, so the size is added and the result reduced again.
        // With two palettes, -3 % 2 = -1 and (2 + -1) % 2 = 1; 5 gives 1 and 4 gives 0. An empty
        // list would divide by zero.
        int wrapped = index % palettes.size();
        return (palettes.size() + wrapped) % palettes.size();
    }
}
