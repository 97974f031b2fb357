/*
 * Supplier whose getValue returns Kotlin's Unit singleton; both switch branches return it, so mode
 * never changes the result.
 */
package app.ui.categories;

import app.functional.Supplier;
import kotlin.Unit;

public final class UnitSupplier implements Supplier {
    public final int mode;

    public UnitSupplier(int i) {
        this.mode = i;
    }

    @Override // app.functional.Supplier
    public final Object getValue() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                return unit;
            default:
                return unit;
        }
    }
}
