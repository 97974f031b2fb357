/*
 * Groups items into lists keyed by category inside a coroutine body that does not suspend. Items
 * with no category name fall under their content type name, lower-cased with the first letter
 * raised. Such items therefore share a key with items whose category is literally that text.
 * Within a group, items keep their input order, and the result is a map sorted by key.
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

/** Groups items by category name, falling back to the content type name with the first letter upper-cased. */
public final class GroupByCategory extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;

    public GroupByCategory(List list, Continuation continuation) {
        super(2, continuation);
        this.items = list;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new GroupByCategory(this.items, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((GroupByCategory) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        LinkedHashMap groups = new LinkedHashMap();
        for (Object item : this.items) {
            IptvItem iptvItem = (IptvItem) item;
            String categoryName = iptvItem.getCategoryName();
            // Only null triggers the fallback; an empty category name stays as its own "" key,
            // which sorts before every other key.
            if (categoryName == null) {
                // Example: content type LIVE with no category gives "live" here and "Live" after
                // the next step.
                String lowerCase = iptvItem.getContentType().name().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                if (lowerCase.length() > 0) {
                    String first = String.valueOf(Character.toUpperCase(lowerCase.charAt(0)));
                    String substring = lowerCase.substring(1);
                    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                    lowerCase = first + substring;
                }
                categoryName = lowerCase;
            }
            Object group = groups.get(categoryName);
            if (group == null) {
                group = new ArrayList();
                groups.put(categoryName, group);
            }
            ((List) group).add(item);
        }
        // Keys sort by natural String order, which is case-sensitive: "Zoo" comes before "apple"
        // because upper-case letters order first.
        return MapsKt.toSortedMap(groups);
    }
}
