/*
 * Holds two untyped values and runs one action chosen by a kind number.
 */
package discovery;

// Library lambda R8 merged into DiscoveryFunction as case 2 (kotlinx-coroutines-android's
// HandlerContext taking a delayed resume off its Handler), moved here verbatim; the real library
// serves it. Not compiled (build/not-compiling.txt).
final class DiscoveryFunctionLibraryRoles {
    Object first;
    Object second;

    /**
     * With kind 2 this calls removeCallbacks on first's r field, passing second, and returns
     * m4.Unit.a; every other kind returns null.
     */
    Object invoke(int kind) {
        Object result = null;
        switch (kind) {
            case 2:
                ((K4.d) this.first).r.removeCallbacks((D.d) this.second);
                result = m4.Unit.a;
                break;
        }
        return result;
    }
}
