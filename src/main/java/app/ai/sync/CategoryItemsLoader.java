/*
 * Suspend lambda that chooses which list of items a LibraryFragment shows, based on the fragment's
 * mode string. Each call to invoke makes a fresh copy bound to the same fragment through create,
 * then runs invokeSuspend once with Unit. The body has no suspension point, so it returns the list
 * directly rather than the suspension marker. The "recent" and "watchlist" modes read the
 * fragment's watch repository, and every other mode filters the fragment's items by content type.
 */
package app.ai.sync;

import app.browse.WatchRepository;
import kotlin.ResultKt;

import com.example.aiiptvviewer.data.model.ContentType;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class CategoryItemsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fragment whose mode, repository and items are read; every copy made through create shares
     * it.
     */
    public final LibraryFragment owner;

    public CategoryItemsLoader(LibraryFragment owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope argument is only cast, never read; the new instance for this completion runs
        // straight away.
        return ((CategoryItemsLoader) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CategoryItemsLoader(this.owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before any list is built.
        ResultKt.throwOnFailure(result);
        LibraryFragment owner = this.owner;
        String mode = owner.mode;
        // A null mode, or any value other than the four cases, falls through to movies; for
        // example, mode "vod" returns itemsOfType(owner, MOVIE).
        if (mode != null) {
            switch (mode) {
                case "recent":
                    {
                        WatchRepository repository = owner.watchRepository;
                        // The repository is a late-initialised property, so reading it before the
                        // fragment has set it throws instead of yielding null.
                        if (repository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                            throw null;
                        }
                        return repository.getRecentHistory();
                    }
                case "watchlist":
                    {
                        WatchRepository repository = owner.watchRepository;
                        if (repository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("watchRepository");
                            throw null;
                        }
                        return repository.getWatchlistItems();
                    }
                case "live":
                    return LibraryFragment.itemsOfType(owner, ContentType.LIVE);
                case "shows":
                    // The "shows" mode maps to SERIES, so mode strings and ContentType names do
                    // not line up one to one.
                    return LibraryFragment.itemsOfType(owner, ContentType.SERIES);
                default:
                    break;
            }
        }
        return LibraryFragment.itemsOfType(owner, ContentType.MOVIE);
    }
}
