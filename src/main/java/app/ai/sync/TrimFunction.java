/*
 * Singleton function object that returns a string without its leading and trailing whitespace, so
 * it can be passed anywhere a Function1 is expected.
 */
package app.ai.sync;

import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class TrimFunction extends FunctionReferenceImpl implements Function1 {
    /**
     * The one shared instance; the constructor arguments only describe the referenced trim
     * function: arity, owner, name and JVM signature.
     */
    public static final TrimFunction INSTANCE = new TrimFunction(1, StringsKt.class, "trim",
            "trim(Ljava/lang/String;)Ljava/lang/String;", 1);

    @Override
    public final Object invoke(Object value) {
        String text = (String) value;
        Intrinsics.checkNotNullParameter(text, "p0");
        // For example, "  Drama " gives "Drama"; a null argument has already thrown on the line
        // above.
        return StringsKt.trim((CharSequence) text).toString();
    }

    public TrimFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
