/*
 * Adds one item to the remote watchlist in a single blocking pass with no suspension point. Only
 * for an authorized client does it build the item's id object and post it under "movies" or
 * "shows" to /sync/watchlist. Every other content type, and an unauthorized client, sends nothing
 * and still yields Unit; any exception is returned as a failed Result.
 */
package app.hub;

import app.functional.Results;

import com.example.aiiptvviewer.data.model.IptvItem;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Adds the item to the remote watchlist.
 */
public final class WatchlistSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final TraktApi syncClient;
    public final IptvItem item;

    public WatchlistSyncJob(TraktApi syncClient, IptvItem item, Continuation Continuation) {
        super(2, Continuation);
        this.syncClient = syncClient;
        this.item = item;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy made by create, starting it with Unit.
        return ((WatchlistSyncJob)this.create((CoroutineScope)obj, (Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation Continuation) {
        WatchlistSyncJob j = new WatchlistSyncJob(this.syncClient, this.item, Continuation);
        j.scope = obj;
        return j;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons1 = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope s = (CoroutineScope)this.scope;
        // v first holds the client and is then reused for the outcome, Unit or a failure value.
        Object v = this.syncClient;
        IptvItem item = this.item;
        try {
            if(((TraktApi)v).isAuthorized()) {
                JSONObject w = new JSONObject();
                JSONObject val3 = ((TraktApi)v).buildIdsJson(item);
                // A null content type makes this switch throw NullPointerException, which comes
                // back as a failed Result.
                switch(item.getContentType()) {
                    case MOVIE: {
                        // For a movie the body is {"movies":[{"ids":{...}}]}; a series uses the
                        // same shape under "shows".
                        w.put("movies", new JSONArray().put(new JSONObject().put("ids", val3)));
                        ((TraktApi)v).executeJson("/sync/watchlist", w, true);
                        break;
                    }
                    case SERIES: {
                        w.put("shows", new JSONArray().put(new JSONObject().put("ids", val3)));
                        ((TraktApi)v).executeJson("/sync/watchlist", w, true);
                        break;
                    }
                    // Episodes, live channels and any other type are skipped with no request and
                    // no error.
                    default:
                        break;
                }
            }
            // Skipped and unauthorized items reach this line too, so success does not mean
            // anything was sent.
            v = Unit.INSTANCE;
        }
        catch(Throwable throwable) {
            v = ResultKt.createFailure(throwable);
        }
        return Results.box(v);
    }
}
