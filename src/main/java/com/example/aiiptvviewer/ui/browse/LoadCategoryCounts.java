/*
 * Produces per-category item counts for live content inside a coroutine body that does not
 * suspend, reading them from preferences when present and computing them otherwise. Legacy items
 * are migrated first, then the JSON stored under "category_counts_LIVE" is parsed into a map of
 * category name to count. When nothing non-blank is stored, the live items are grouped by category
 * name and counted, and the store is asked to save counts. Any throwable is passed on unchanged.
 */
package com.example.aiiptvviewer.ui.browse;

import app.browse.CatalogStore;
import kotlin.collections.GroupingKt;

import com.example.aiiptvviewer.data.model.ContentType;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.example.aiiptvviewer.data.model.IptvItem;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;


/** Reads the cached live category counts, or counts and caches them when none are stored. */
public final class LoadCategoryCounts extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryBrowseActivity.LibraryBrowseFragment target;

    public LoadCategoryCounts(LibraryBrowseActivity.LibraryBrowseFragment libraryBrowseFragment, Continuation continuation) {
        super(2, continuation);
        this.target = libraryBrowseFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadCategoryCounts(this.target, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadCategoryCounts) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(result);
            CatalogStore catalogStore = this.target.catalogStore;
            if (catalogStore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("catalogStore");
                throw null;
            }
            ContentType type = ContentType.LIVE;
            Intrinsics.checkNotNullParameter(type, "contentType");
            catalogStore.migrateLegacyItems();
            String concat = "category_counts_".concat(type.name());
            String string = catalogStore.prefs.getString(concat, null);
            // A null, empty or whitespace-only stored value all count as missing and lead to a
            // recount.
            if (string == null || StringsKt.isBlank(string)) {
                // Items with no category are counted under "", so null and empty names share one
                // entry.
                Map categoryCounts =
                        GroupingKt.eachCount(CollectionsKt.groupingBy(catalogStore.loadItems(type), item -> Objects.toString(((IptvItem) item).getCategoryName(), "")));
                // The items are loaded a second time for saving; the returned map comes from the
                // first load.
                catalogStore.saveCounts(type, catalogStore.loadItems(type));
                return categoryCounts;
            }
            JSONObject jSONObject = new JSONObject(string);
            LinkedHashMap counts = new LinkedHashMap();
            Iterator<String> keys = jSONObject.keys();
            Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
            while (keys.hasNext()) {
                String next = keys.next();
                // A value that is not a number reads as 0, so {"News":"x"} gives News=0.
                counts.put(next, Integer.valueOf(jSONObject.optInt(next, 0)));
            }
            return counts;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /** Rethrows any throwable unchanged, checked ones included. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure lets the cast pass, so the original throwable, checked or not, leaves
        // the method unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
