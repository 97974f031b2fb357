/*
 * Posts one item to the remote history list in a single blocking pass with no suspension point.
 * Only when the client reports authorization does it build the item's id object and send it under
 * "movies" or "episodes" to /sync/history. Other content types and unauthorized clients send
 * nothing yet still yield Unit, and any exception is returned as a failed Result.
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
 * Adds the item to the remote watch history.
 */
public final class HistorySyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final TraktApi syncClient;
    public final IptvItem item;

    public HistorySyncJob(TraktApi syncClient, IptvItem item, Continuation Continuation) {
        super(2, Continuation);
        this.syncClient = syncClient;
        this.item = item;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy made by create, starting it with Unit.
        return ((HistorySyncJob)this.create((CoroutineScope)obj, (Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation Continuation) {
        HistorySyncJob j = new HistorySyncJob(this.syncClient, this.item, Continuation);
        j.scope = obj;
        return j;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons1 = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope s = (CoroutineScope)this.scope;
        // v first holds the client and is later reused for the outcome, either Unit or a failure
        // value.
        Object v = this.syncClient;
        IptvItem item = this.item;
        try {
            if(((TraktApi)v).isAuthorized()) {
                JSONObject val2 = ((TraktApi)v).buildIdsJson(item);
                JSONObject history = new JSONObject();
                // A null content type makes this switch throw NullPointerException, which the
                // catch below turns into a failed Result.
                switch(item.getContentType()) {
                    case MOVIE: {
                        // For a movie the body is {"movies":[{"ids":{...}}]}, with the inner
                        // object from buildIdsJson; episodes use the same shape under "episodes".
                        history.put("movies", new JSONArray().put(new JSONObject().put("ids", val2)));
                        ((TraktApi)v).executeJson("/sync/history", history, true);
                        break;
                    }
                    case EPISODE: {
                        history.put("episodes", new JSONArray().put(new JSONObject().put("ids", val2)));
                        ((TraktApi)v).executeJson("/sync/history", history, true);
                        break;
                    }
                    // Series, live and any other type are skipped with no request and no error.
                    default:
                        break;
                }
            }
            // Skipped and unauthorized items reach this line too, so a success result does not
            // prove a request was sent.
            v = Unit.INSTANCE;
        }
        catch(Throwable throwable) {
            v = ResultKt.createFailure(throwable);
        }
        return Results.box(v);
    }
}
