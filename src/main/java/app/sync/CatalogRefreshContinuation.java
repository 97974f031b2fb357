/*
 * Holds the suspended state of CatalogRefreshWorker.doWork so the coroutine can resume where it
 * paused.
 */
package app.sync;

import app.browse.CatalogStore;
import app.browse.CategorySyncStore;
import app.browse.KeywordFilter;

import app.hub.AiSyncClient;
import app.hub.XtreamApiClient;

import com.example.aiiptvviewer.data.sync.CatalogRefreshWorker;

import java.util.Iterator;
import java.util.Map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CatalogRefreshContinuation extends ContinuationImpl {
    /**
     * The L$ slots keep object locals (stores, filter, clients, a map and its iterator) alive
     * across suspension points, and the I$ slots keep int locals.
     */
    public CatalogRefreshWorker L$0;
    public Object L$1;
    public CatalogStore L$2;
    public CategorySyncStore L$3;
    public KeywordFilter L$4;
    public XtreamApiClient L$5;
    public AiSyncClient L$6;
    public Map L$7;
    public Iterator L$8;
    public Object L$9;
    public Object L$10;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final CatalogRefreshWorker this$0;

    public CatalogRefreshContinuation(final CatalogRefreshWorker worker, final ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = worker;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit marks this object as a resumption, so doWork reuses it, with its
        // saved slots and label, instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
