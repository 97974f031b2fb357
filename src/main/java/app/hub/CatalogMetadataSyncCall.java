package app.hub;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads catalog metadata in batches and returns the total saved count inside m4.d. A failing
 * batch stops the loop, so batches already posted stay posted.
 */
public final class CatalogMetadataSyncCall extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final List<IptvItem> items;
    public final AiSyncClient client;

    public CatalogMetadataSyncCall(List<IptvItem> list, AiSyncClient aiSyncClient, r4.d completion) {
        super(2, completion);
        this.items = list;
        this.client = aiSyncClient;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        return ((CatalogMetadataSyncCall) g((J4.w_2) p1, (r4.d) p2)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object value, r4.d completion) {
        CatalogMetadataSyncCall catalogMetadataSyncCall = new CatalogMetadataSyncCall(this.items, this.client, completion);
        catalogMetadataSyncCall.scope = value;
        return catalogMetadataSyncCall;
    }

    @Override
    public final Object h(Object $result) {
        s4.a_2 coroutineSingletons = s4.a_2.COROUTINE_SUSPENDED;
        a2.f.N($result);
        List<IptvItem> items = this.items;
        Object outcome;
        try {
            H4.l_2 sequence = n4.j.g0(items);
            F2.c_2 predicate = new F2.c_2(21);
            // Only items passing the F2.c_2(21) predicate are uploaded.
            H4.i_2 filtered = new H4.i_2(sequence, true, predicate);
            // Items are uploaded in batches of 100; the saved counts are summed up
            a.a_2.i(100, 100);
            Iterator batches = a.a_2.I(new H4.h_2(filtered), 100, 100);
            int saved = 0;
            while (batches.hasNext()) {
                List batch = (List) batches.next();
                JSONObject jSONObject = new JSONObject();
                ArrayList arrayList = new ArrayList<>(n4.l_2.d0(batch));
                Iterator it = batch.iterator();
                AiSyncClient aiSyncClient = this.client;
                while (it.hasNext()) {
                    arrayList.add(AiSyncClient.itemToJson(aiSyncClient, (IptvItem) it.next()));
                }
                JSONObject payload = jSONObject.put("items", new JSONArray(arrayList));
                // When a response lacks "saved", the batch size is counted instead. For example,
                // 250 filtered items give batches of 100, 100 and 50, totalling 250.
                saved += AiSyncClient.postJson(aiSyncClient, "/api/iptv/catalog-metadata", payload).optInt("saved", batch.size());
            }
            // If no items pass the filter, no request is made and the result is 0.
            outcome = new Integer(saved);
        } catch (Throwable th) {
            outcome = a2.f.l(th);
        }
        return new m4.d(outcome);
    }
}
