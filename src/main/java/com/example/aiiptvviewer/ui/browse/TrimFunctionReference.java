/*
 * Wraps trim as a reusable Function1 that returns a String, so a sequence can map values through
 * it.
 */
package com.example.aiiptvviewer.ui.browse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** Function reference to {@code String.trim()}. */
public final class TrimFunctionReference extends FunctionReferenceImpl implements Function1 {
    public static final TrimFunctionReference INSTANCE = new TrimFunctionReference(1, StringsKt.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);

    public TrimFunctionReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object value) {
        String str = (String) value;
        // A null value throws here; leading and trailing whitespace is removed, so "  News "
        // becomes "News".
        Intrinsics.checkNotNullParameter(str, "p0");
        return StringsKt.trim(str).toString();
    }
}
