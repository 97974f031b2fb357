/*
 * Splits a list of items into lists keyed by content type inside a coroutine body that does not
 * suspend. Each key is the enum constant name, lower-cased with Locale.ROOT and with its first
 * letter raised, so MOVIE becomes "Movie". Items keep their input order within each list, and the
 * returned map is sorted by key.
 */
package com.example.aiiptvviewer.ui.browse;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.MapsKt;

/** Groups items by their content type name with the first letter upper-cased. */
public final class GroupByContentType extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Items to group; each is cast to IptvItem, so this list must hold only items.
     */
    public final ArrayList items;

    public GroupByContentType(ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.items = arrayList;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new GroupByContentType(this.items, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((GroupByContentType) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        LinkedHashMap groups = new LinkedHashMap();
        for (Object item : this.items) {
            // Locale.ROOT keeps the lower-casing independent of the device language.
            String lowerCase = ((IptvItem) item).getContentType().name().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            if (lowerCase.length() > 0) {
                String first = String.valueOf(Character.toUpperCase(lowerCase.charAt(0)));
                String substring = lowerCase.substring(1);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                lowerCase = first + substring;
            }
            // Each content type maps to exactly one key, so the number of groups equals the number
            // of distinct types present.
            Object group = groups.get(lowerCase);
            if (group == null) {
                group = new ArrayList();
                groups.put(lowerCase, group);
            }
            ((List) group).add(item);
        }
        return MapsKt.toSortedMap(groups);
    }
}
