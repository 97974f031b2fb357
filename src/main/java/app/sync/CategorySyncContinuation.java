/*
 * Resumption state for CatalogRefreshWorker.loadItems, saving object, list, category, boolean and
 * int locals between suspension points.
 */
package app.sync;

import com.example.aiiptvviewer.data.model.IptvCategory;
import com.example.aiiptvviewer.data.sync.CatalogRefreshWorker;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CategorySyncContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public Object L$4;
    public Object L$5;
    public Object L$6;
    public List L$7;
    public List L$8;
    public IptvCategory L$9;
    public boolean Z$0;
    public boolean Z$1;
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final CatalogRefreshWorker this$0;

    public CategorySyncContinuation(final CatalogRefreshWorker worker, final ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = worker;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Every argument is a placeholder. With the sign bit set on label, loadItems reads its
        // locals from this object's slots and resumes at the recorded label.
        return this.this$0.loadItems(null, null, null, null, false, null, this);
    }
}
