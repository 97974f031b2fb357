package app.hub;

import com.example.aiiptvviewer.data.model.IptvItem;

import org.json.JSONObject;

public final class ComplianceReportSender extends t4.i_2 implements A4.p_2 {
    public final AiSyncClient repository;
    public final String localReportId;
    public final String reason;
    public final IptvItem item;

    public ComplianceReportSender(AiSyncClient aisyncclient, String s, String s1, IptvItem iptvitem, r4.d r4_) {
        super(2, r4_);
        repository = aisyncclient;
        localReportId = s;
        reason = s1;
        item = iptvitem;
    }

    @Override
    public final Object e(Object obj, Object obj1) {
        return ((ComplianceReportSender) g((J4.w_2) obj, (r4.d) obj1)).h(m4.g_2.a);
    }

    /**
     * This copy stores no scope; the four constructor values are carried over unchanged.
     */
    @Override
    public final r4.d g(Object obj, r4.d r4_) {
        String s = reason;
        IptvItem iptvitem = item;
        return new ComplianceReportSender(repository, localReportId, s, iptvitem, r4_);
    }

    @Override
    public final Object h(Object obj) {
        try {
            a2.f.N(obj);
            // reason is always put, and org.json drops a key put with a null value; localReportId
            // and the three source fields go through putOptional.
            JSONObject jsonobject = new JSONObject();
            AiSyncClient aisyncclient = repository;
            JSONObject jsonobject1 = AiSyncClient.putOptional(jsonobject, "localReportId", localReportId)
                    .put("reason", reason);
            IptvItem iptvitem = item;
            JSONObject jsonobject2 = jsonobject1.put("item", AiSyncClient.itemToJson(aisyncclient, iptvitem))
                    .put("sourceType", iptvitem.getSourceType());
            Object obj1 = AiSyncClient.postSyncPayload(aisyncclient, "/api/compliance/reports",
                    AiSyncClient.putOptional(AiSyncClient.putOptional(AiSyncClient.putOptional(jsonobject2,
                            "sourceProvider", iptvitem.getSourceProvider()), "sourcePageUrl",
                            iptvitem.getSourcePageUrl()), "streamUrl", iptvitem.getStreamUrl()));
            return new m4.d(obj1);
        } catch (Throwable throwable) {
            // Failures propagate unchanged, checked ones included, rather than being returned as a
            // result.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; this
        // method never returns normally.
        throw (T) thrown;
    }
}
