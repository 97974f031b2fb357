/*
 * Resumption state for SyncOutboxWorker.doWork. Its slots are typed to hold the worker, a HubApi,
 * the SyncOutbox, an iterator over records, the current OutboxRecord, a JSONObject and an int
 * while the coroutine is suspended.
 */
package app.sync;

import app.hub.HubApi;

import com.example.aiiptvviewer.data.sync.SyncOutboxWorker;

import java.io.IOException;
import java.util.Iterator;

import t4.c_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class OutboxSyncContinuation extends c_2 {
    public SyncOutboxWorker L$0;
    public HubApi L$1;
    public SyncOutbox L$2;
    public Iterator L$3;
    public OutboxRecord L$4;
    public JSONObject L$5;
    public int I$0;
    public Object result;
    public int label;
    public final SyncOutboxWorker this$0;

    public OutboxSyncContinuation(final SyncOutboxWorker worker, final c_2 continuation) {
        super(continuation);
        this.this$0 = worker;
    }

    @Override
    public final Object h(final Object result) throws IOException, JSONException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The sign bit set above tells doWork that it is resuming with this object.
        return this.this$0.doWork(this);
    }
}
