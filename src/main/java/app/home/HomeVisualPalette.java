/*
 * Immutable bundle for one home-screen theme: a background resource id, a scrim alpha and fourteen
 * colour ints for brand, search, text, surface, stroke and focus-ring roles. equals, hashCode and
 * toString each cover all sixteen fields in declaration order. Two palettes built from the same
 * arguments therefore compare equal, hash alike and print the same.
 */
package app.home;

public final class HomeVisualPalette {
    /**
     * Drawable resource id for the screen background. equals compares it as a plain int.
     */
    public final int backgroundResource;

    /**
     * Stored as given with no range check; VisualPalettes passes 48 and 56.
     */
    public final int backgroundScrimAlpha;

    public final int brandColor;

    public final int searchColor;

    public final int titleTextColor;

    public final int headerTextColor;

    public final int tileTextColor;

    public final int tileSecondaryTextColor;

    /**
     * Tile and card colours come in rest and focused pairs held in separate fields, so a theme
     * change has to set both members of each pair.
     */
    public final int tileSurfaceColor;

    public final int tileFocusedSurfaceColor;

    public final int cardTextColor;

    public final int cardSecondaryTextColor;

    public final int cardSurfaceColor;

    public final int cardFocusedSurfaceColor;

    public final int surfaceStrokeColor;

    public final int focusRingColor;

    /**
     * Parameters map one-to-one onto the fields in declaration order and all are int.
     * VisualPalettes builds its entries positionally, so reordering parameters here would silently
     * reassign colours there without a compile error.
     */
    public HomeVisualPalette(int backgroundResource, int backgroundScrimAlpha, int brandColor, int searchColor, int titleTextColor, int headerTextColor, int tileTextColor, int tileSecondaryTextColor, int tileSurfaceColor, int tileFocusedSurfaceColor, int cardTextColor, int cardSecondaryTextColor, int cardSurfaceColor, int cardFocusedSurfaceColor, int surfaceStrokeColor, int focusRingColor) {
        this.backgroundResource = backgroundResource;
        this.backgroundScrimAlpha = backgroundScrimAlpha;
        this.brandColor = brandColor;
        this.searchColor = searchColor;
        this.titleTextColor = titleTextColor;
        this.headerTextColor = headerTextColor;
        this.tileTextColor = tileTextColor;
        this.tileSecondaryTextColor = tileSecondaryTextColor;
        this.tileSurfaceColor = tileSurfaceColor;
        this.tileFocusedSurfaceColor = tileFocusedSurfaceColor;
        this.cardTextColor = cardTextColor;
        this.cardSecondaryTextColor = cardSecondaryTextColor;
        this.cardSurfaceColor = cardSurfaceColor;
        this.cardFocusedSurfaceColor = cardFocusedSurfaceColor;
        this.surfaceStrokeColor = surfaceStrokeColor;
        this.focusRingColor = focusRingColor;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference returns true before any field is compared.
        if (this == obj) {
            return true;
        }
        // Rejects null and other types; the class is final, so no subclass can make equality
        // asymmetric.
        if (!(obj instanceof HomeVisualPalette)) {
            return false;
        }
        HomeVisualPalette homeVisualPalette = (HomeVisualPalette) obj;
        // Fields are compared in declaration order and the first mismatch returns false. Only when
        // all sixteen match does the final comparison return true.
        if (this.backgroundResource != homeVisualPalette.backgroundResource) {
            return false;
        }
        if (this.backgroundScrimAlpha != homeVisualPalette.backgroundScrimAlpha) {
            return false;
        }
        if (this.brandColor != homeVisualPalette.brandColor) {
            return false;
        }
        if (this.searchColor != homeVisualPalette.searchColor) {
            return false;
        }
        if (this.titleTextColor != homeVisualPalette.titleTextColor) {
            return false;
        }
        if (this.headerTextColor != homeVisualPalette.headerTextColor) {
            return false;
        }
        if (this.tileTextColor != homeVisualPalette.tileTextColor) {
            return false;
        }
        if (this.tileSecondaryTextColor != homeVisualPalette.tileSecondaryTextColor) {
            return false;
        }
        if (this.tileSurfaceColor != homeVisualPalette.tileSurfaceColor) {
            return false;
        }
        if (this.tileFocusedSurfaceColor != homeVisualPalette.tileFocusedSurfaceColor) {
            return false;
        }
        if (this.cardTextColor != homeVisualPalette.cardTextColor) {
            return false;
        }
        if (this.cardSecondaryTextColor != homeVisualPalette.cardSecondaryTextColor) {
            return false;
        }
        if (this.cardSurfaceColor != homeVisualPalette.cardSurfaceColor) {
            return false;
        }
        if (this.cardFocusedSurfaceColor != homeVisualPalette.cardFocusedSurfaceColor) {
            return false;
        }
        if (this.surfaceStrokeColor != homeVisualPalette.surfaceStrokeColor) {
            return false;
        }
        return this.focusRingColor == homeVisualPalette.focusRingColor;
    }

    @Override
    public final int hashCode() {
        // Folds all sixteen fields with multiplier 31 in the same order as equals, so equal
        // palettes hash alike. Int overflow wraps silently, which does no harm for hashing.
        // Example: with every field 0 except surfaceStrokeColor 1 and focusRingColor 2, the result
        // is 1 * 31 + 2 = 33.
        return (((((((((((((((((((((((((((((this.backgroundResource * 31) + this.backgroundScrimAlpha) * 31) + this.brandColor) * 31) + this.searchColor) * 31) + this.titleTextColor) * 31) + this.headerTextColor) * 31) + this.tileTextColor) * 31) + this.tileSecondaryTextColor) * 31) + this.tileSurfaceColor) * 31) + this.tileFocusedSurfaceColor) * 31) + this.cardTextColor) * 31) + this.cardSecondaryTextColor) * 31) + this.cardSurfaceColor) * 31) + this.cardFocusedSurfaceColor) * 31) + this.surfaceStrokeColor) * 31) + this.focusRingColor;
    }

    @Override
    public final String toString() {
        // Values are appended as decimal ints, not hex. A colour made with Color.rgb has 0xFF in
        // its top byte, so it prints as a negative number.
        StringBuilder sb = new StringBuilder("HomeVisualPalette(backgroundResource=");
        sb.append(this.backgroundResource);
        sb.append(", backgroundScrimAlpha=");
        sb.append(this.backgroundScrimAlpha);
        sb.append(", brandColor=");
        sb.append(this.brandColor);
        sb.append(", searchColor=");
        sb.append(this.searchColor);
        sb.append(", titleTextColor=");
        sb.append(this.titleTextColor);
        sb.append(", headerTextColor=");
        sb.append(this.headerTextColor);
        sb.append(", tileTextColor=");
        sb.append(this.tileTextColor);
        sb.append(", tileSecondaryTextColor=");
        sb.append(this.tileSecondaryTextColor);
        sb.append(", tileSurfaceColor=");
        sb.append(this.tileSurfaceColor);
        sb.append(", tileFocusedSurfaceColor=");
        sb.append(this.tileFocusedSurfaceColor);
        sb.append(", cardTextColor=");
        sb.append(this.cardTextColor);
        sb.append(", cardSecondaryTextColor=");
        sb.append(this.cardSecondaryTextColor);
        sb.append(", cardSurfaceColor=");
        sb.append(this.cardSurfaceColor);
        sb.append(", cardFocusedSurfaceColor=");
        sb.append(this.cardFocusedSurfaceColor);
        sb.append(", surfaceStrokeColor=");
        sb.append(this.surfaceStrokeColor);
        sb.append(", focusRingColor=");
        sb.append(this.focusRingColor);
        sb.append(")");
        return sb.toString();
    }
}
