/*
 * Maps obj by ruleId; only rule 15 is handled, and it keeps a DrawCommand only when it is a
 * PathLayer.
 */
package app.prefs;

// Library lambda R8 merged into RuleEvaluator as case 15 (vector path nodes), moved here verbatim;
// nothing in the app creates RuleEvaluator(15). Not compiled (build/not-compiling.txt).
import app.draw.DrawCommand;
import app.draw.PathLayer;

final class RuleEvaluatorLibraryRoles {
    /**
     * Any other ruleId returns null. A null obj passes the cast, fails the instanceof check and
     * also yields null.
     */
    static Object apply(int ruleId, Object obj) {
        switch (ruleId) {
            case 15: {
                DrawCommand it = (DrawCommand) obj;
                // Anything other than a PathLayer maps to null, so callers can drop non-path
                // commands.
                if (!(it instanceof PathLayer)) {
                    it = null;
                }
                return it;
            }
        }
        return null;
    }
}
