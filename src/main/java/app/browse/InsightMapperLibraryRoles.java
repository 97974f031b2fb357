/*
 * A static dispatcher keyed by variant. Variant 1 passes argument, cast to Throwable, to target's
 * handle method. Every variant, known or not, returns Unit.INSTANCE.
 */
package app.browse;

// Case 1 of InsightMapper (an error-handler function reference; nothing in the app creates
// InsightMapper variant 1 and ErrorHandler exists nowhere), moved here verbatim. Not compiled
// (build/not-compiling.txt).
import app.errors.ErrorHandler;

import kotlin.Unit;

final class InsightMapperLibraryRoles {
    static Object invoke(int variant, Object target, Object argument) {
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 1:
                ((ErrorHandler) target).handle((Throwable) argument);
                return unit;
        }
        return unit;
    }
}
