/*
 * Narrows a list of items in a coroutine body that does not suspend. It first passes the list
 * through CatalogInsightEngine.filterItems with the "quality" key and 40. It then keeps only items
 * that have a non-blank stream URL and a content type other than ACTION, in the order filterItems
 * returned them.
 */
package com.example.aiiptvviewer.ui.browse;

import app.browse.CatalogInsightEngine;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

/** Keeps the "quality" filtered items that have a stream URL and are not actions. */
public final class FilterPlayableItems extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Input list; the elements returned by filterItems are cast to IptvItem.
     */
    public final List items;

    public FilterPlayableItems(List list, Continuation continuation) {
        super(2, continuation);
        this.items = list;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FilterPlayableItems(this.items, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FilterPlayableItems) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Iterable filterItems = CatalogInsightEngine.INSTANCE.filterItems(this.items, "quality", 40);
        Collection playable = new ArrayList();
        for (Object item : filterItems) {
            IptvItem iptvItem = (IptvItem) item;
            String streamUrl = iptvItem.getStreamUrl();
            // Null, empty and whitespace-only URLs are all rejected, so an item whose stream URL
            // is "  " is dropped whatever its type.
            if (streamUrl != null && !StringsKt.isBlank(streamUrl) && iptvItem.getContentType() != ContentType.ACTION) {
                playable.add(item);
            }
        }
        return playable;
    }
}
