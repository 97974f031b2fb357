/*
 * Singleton function object that reports whether a string has any non-whitespace character, so it
 * can be passed anywhere a Function1 is expected.
 */
package app.ai.sync;

import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class IsNotBlankFunction extends FunctionReferenceImpl implements Function1 {
    /**
     * The one shared instance; the constructor arguments only describe the referenced function:
     * arity 1, owner class, name and JVM signature.
     */
    public static final IsNotBlankFunction INSTANCE = new IsNotBlankFunction(1, StringsKt.class, "isNotBlank",
            "isNotBlank(Ljava/lang/CharSequence;)Z", 1);

    @Override
    public final Object invoke(Object value) {
        String text = (String) value;
        // A null argument throws here instead of counting as blank.
        Intrinsics.checkNotNullParameter(text, "p0");
        // For example, "  " gives false and " a " gives true; the result comes back as a boxed
        // Boolean.
        return !StringsKt.isBlank(text);
    }

    public IsNotBlankFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
