/*
 * Sends one compliance report for an IPTV item to the hub as a suspendable two-argument function.
 * invoke builds a fresh instance through create, which copies the four captured values, then runs
 * invokeSuspend with Unit. invokeSuspend builds a JSON body from the report id, the reason, the
 * item's JSON form and its source fields. It hands that body to AiSyncClient.postSyncPayload for
 * the /api/compliance/reports path and returns whatever that call gives, boxed.
 */
package app.hub;

import com.example.aiiptvviewer.data.model.IptvItem;

import org.json.JSONObject;

public final class ComplianceReportSender extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AiSyncClient repository;
    public final String localReportId;
    public final String reason;
    public final IptvItem item;

    public ComplianceReportSender(AiSyncClient aisyncclient, String s, String s1, IptvItem iptvitem, kotlin.coroutines.Continuation r4_) {
        super(2, r4_);
        repository = aisyncclient;
        localReportId = s;
        reason = s1;
        item = iptvitem;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        return ((ComplianceReportSender) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj1)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation r4_) {
        String s = reason;
        IptvItem iptvitem = item;
        return new ComplianceReportSender(repository, localReportId, s, iptvitem, r4_);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // A failure carried in by the resumed value is thrown here, before any JSON is built.
            kotlin.ResultKt.throwOnFailure(obj);
            JSONObject jsonobject = new JSONObject();
            AiSyncClient aisyncclient = repository;
            JSONObject jsonobject1 = AiSyncClient.putNullableString(jsonobject, "localReportId", localReportId)
                    .put("reason", reason);
            IptvItem iptvitem = item;
            JSONObject jsonobject2 = jsonobject1.put("item", AiSyncClient.itemToJson(aisyncclient, iptvitem))
                    .put("sourceType", iptvitem.getSourceType());
            Object obj1 = AiSyncClient.postSyncPayload(aisyncclient, "/api/compliance/reports",
                    AiSyncClient.putNullableString(AiSyncClient.putNullableString(AiSyncClient.putNullableString(jsonobject2,
                            "sourceProvider", iptvitem.getSourceProvider()), "sourcePageUrl",
                            iptvitem.getSourcePageUrl()), "streamUrl", iptvitem.getStreamUrl()));
            return app.functional.Results.box(obj1);
        } catch (Throwable throwable) {
            // Every throwable, checked or not, leaves unchanged through sneakyThrow instead of
            // becoming a failure result.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
