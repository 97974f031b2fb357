/*
 * Uploads catalog items to the AI sync server in batches and returns the total that the server
 * reports as saved. Items are first filtered by a RuleEvaluator predicate, converted by
 * AiSyncClient.itemToJson and posted through AiSyncClient.postJson. Any exception stops the loop
 * and replaces the count with a failure outcome. create and invoke copy the items and client into
 * a new instance and run it at once.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatalogMetadataSyncCall extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final List<IptvItem> items;
    public final AiSyncClient client;

    public CatalogMetadataSyncCall(List<IptvItem> list, AiSyncClient aiSyncClient, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.items = list;
        this.client = aiSyncClient;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((CatalogMetadataSyncCall) create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        CatalogMetadataSyncCall catalogMetadataSyncCall = new CatalogMetadataSyncCall(this.items, this.client, completion);
        catalogMetadataSyncCall.scope = value;
        return catalogMetadataSyncCall;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        List<IptvItem> items = this.items;
        Object outcome;
        try {
            kotlin.sequences.Sequence sequence = kotlin.collections.CollectionsKt.asSequence(items);
            app.prefs.RuleEvaluator predicate = new app.prefs.RuleEvaluator(21);
            // The true flag keeps only the items for which the predicate returns true.
            kotlin.sequences.FilteringSequence filtered = new kotlin.sequences.FilteringSequence(sequence, true, predicate);
            // Items are uploaded in batches of 100; the saved counts are summed up
            kotlin.collections.SlidingWindowKt.checkWindowSizeStep(100, 100);
            // Partial windows are kept, so the last batch may be shorter: 250 items give batches
            // of 100, 100 and 50. An empty list, or one that is fully filtered out, gives no batch
            // and a total of 0.
            Iterator batches = kotlin.collections.SlidingWindowKt.windowedIterator(filtered.iterator(), 100, 100, true, false);
            int saved = 0;
            while (batches.hasNext()) {
                List batch = (List) batches.next();
                JSONObject jSONObject = new JSONObject();
                ArrayList arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(batch, 10));
                Iterator it = batch.iterator();
                AiSyncClient aiSyncClient = this.client;
                while (it.hasNext()) {
                    arrayList.add(AiSyncClient.itemToJson(aiSyncClient, (IptvItem) it.next()));
                }
                JSONObject payload = jSONObject.put("items", new JSONArray(arrayList));
                // When the reply has no "saved" field, the batch size is counted instead, so a
                // batch of 50 adds 50.
                saved += AiSyncClient.postJson(aiSyncClient, "/api/iptv/catalog-metadata", payload).optInt("saved", batch.size());
            }
            outcome = new Integer(saved);
        } catch (Throwable th) {
            // A failure in a later batch discards the running total, even though earlier batches
            // were already posted.
            outcome = kotlin.ResultKt.createFailure(th);
        }
        return app.functional.Results.box(outcome);
    }
}
