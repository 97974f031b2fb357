/*
 * Produces the special counts for live content inside a coroutine body that does not suspend,
 * reading them from preferences when present and computing them otherwise. Legacy items are
 * migrated first, then the JSON stored under "special_counts_LIVE" is read into a SpecialCounts of
 * recently added, ultra HD and playable totals. When nothing non-blank is stored, the live items
 * are loaded once, the store saves their counts, and the summary of that same list is returned.
 * Any throwable is passed on unchanged.
 */
package com.example.aiiptvviewer.ui.browse;

import app.browse.CatalogStore;
import app.browse.SpecialCounts;

import com.example.aiiptvviewer.data.model.ContentType;


import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/** Reads the cached live special counts, or computes and caches them when none are stored. */
public final class LoadSpecialCounts extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryBrowseActivity.LibraryBrowseFragment target;

    public LoadSpecialCounts(LibraryBrowseActivity.LibraryBrowseFragment libraryBrowseFragment, Continuation continuation) {
        super(2, continuation);
        this.target = libraryBrowseFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadSpecialCounts(this.target, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadSpecialCounts) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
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
            String string = catalogStore.prefs.getString("special_counts_".concat(type.name()), null);
            // null, "" and whitespace-only values all count as missing.
            if (string == null || StringsKt.isBlank(string)) {
                List loadItems = catalogStore.loadItems(type);
                catalogStore.saveCounts(type, loadItems);
                return CatalogStore.summarize(loadItems);
            }
            JSONObject jSONObject = new JSONObject(string);
            // Each missing or non-numeric field reads as 0, so {"ultraHd":5} gives
            // SpecialCounts(0, 5, 0).
            return new SpecialCounts(jSONObject.optInt("recentlyAdded", 0), jSONObject.optInt("ultraHd", 0), jSONObject.optInt("playable", 0));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /** Rethrows any throwable unchanged, checked ones included. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the caught throwable is thrown again as is; the return
        // type only lets the caller write throw.
        throw (T) thrown;
    }
}
