/*
 * Wraps String.isNotBlank as a reusable Function1 so it can serve as a sequence filter predicate.
 */
package com.example.aiiptvviewer.ui.browse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** Function reference to {@code String.isNotBlank()}. */
public final class IsNotBlankFunctionReference extends FunctionReferenceImpl implements Function1 {
    /**
     * One shared instance; the reference holds no per-call state.
     */
    public static final IsNotBlankFunctionReference INSTANCE = new IsNotBlankFunctionReference(1, StringsKt.class, "isNotBlank", "isNotBlank(Ljava/lang/CharSequence;)Z", 1);

    public IsNotBlankFunctionReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object value) {
        String str = (String) value;
        // A null argument throws here rather than counting as blank; "" and "  " both yield false.
        Intrinsics.checkNotNullParameter(str, "p0");
        return !StringsKt.isBlank(str);
    }
}
