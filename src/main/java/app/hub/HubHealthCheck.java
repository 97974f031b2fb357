package app.hub;

import java.util.concurrent.TimeUnit;

/**
 * Checks the Hub in two stages: an authenticated info fetch when credentials exist, then a plain
 * probe. Always returns an m4.d built from a HubCheckResult or from a2.f.l of a throwable.
 */
public final class HubHealthCheck extends t4.i_2 implements A4.p_2 {
    public Object scope;
    public final AiSyncClient repository;

    public HubHealthCheck(AiSyncClient aisyncclient, r4.d r4_) {
        super(2, r4_);
        repository = aisyncclient;
    }

    @Override
    public final Object e(Object obj, Object obj1) {
        return ((HubHealthCheck) g((J4.w_2) obj, (r4.d) obj1)).h(m4.g_2.a);
    }

    @Override
    public final r4.d g(Object obj, r4.d r4_) {
        HubHealthCheck hubhealthcheck = new HubHealthCheck(repository, r4_);
        hubhealthcheck.scope = obj;
        return hubhealthcheck;
    }

    @Override
    public final Object h(Object obj) {
        a2.f.N(obj);
        AiSyncClient aisyncclient = repository;
        Object result;
        try {
            String s = HubUrls.INSTANCE.requireHttpsUrl(aisyncclient.hubUrl);
            R4.p_2 clientbuilder = aisyncclient.httpClient.a();
            // The check builds its own client from the shared one's builder, with three 4-second
            // settings and one 6-second setting.
            TimeUnit unit = TimeUnit.SECONDS;
            clientbuilder.b(4L, unit);
            clientbuilder.c(4L, unit);
            clientbuilder.y = S4.b_2.b("timeout", 4L, unit);
            clientbuilder.a(6L, unit);
            R4.q_2 client = new R4.q_2(clientbuilder);
            // The authenticated health endpoint is only tried when a token or a user/secret pair is set.
            boolean hasCredentials;
            String token = aisyncclient.authToken;
            if (token == null || I4.j.i0(token)) {
                String user = aisyncclient.authUser;
                String secret = aisyncclient.authSecret;
                hasCredentials = user != null && !I4.j.i0(user) && secret != null && !I4.j.i0(secret);
            } else {
                hasCredentials = true;
            }
            m4.d healthResult;
            if (hasCredentials) {
                Object value;
                try {
                    value = AiSyncClient.access$fetchHealthInfo(aisyncclient, s, client);
                } catch (Throwable throwable) {
                    value = a2.f.l(throwable);
                }
                healthResult = new m4.d(value);
            } else {
                healthResult = null;
            }
            HubHealthInfo healthinfo = null;
            if (healthResult != null) {
                Object value = healthResult.p;
                healthinfo = (HubHealthInfo) (value instanceof m4.c_2 ? null : value);
                // Info counts only when present and its ok flag is set; otherwise the probe
                // decides.
                if (healthinfo == null || !healthinfo.ok) {
                    healthinfo = null;
                }
            }
            if (healthinfo != null) {
                result = new HubCheckResult(true, healthinfo);
            } else {
                Object probe;
                try {
                    probe = AiSyncClient.access$checkHealth(aisyncclient, s, client);
                } catch (Throwable throwable) {
                    probe = a2.f.l(throwable);
                }
                Boolean obj4 = Boolean.FALSE;
                // A probe result of type m4.c_2 counts as false. The thrown error prefers the
                // probe's, then the info fetch's, then a generic IllegalStateException; the outer
                // catch captures it.
                if (!(Boolean) (!(probe instanceof m4.c_2) ? probe : obj4)) {
                    Throwable throwable = m4.d.a(probe);
                    if (throwable == null) {
                        Throwable healthError = healthResult != null ? m4.d.a(healthResult.p) : null;
                        throwable = healthError != null ? healthError
                                : new IllegalStateException("Hub health check failed");
                    }
                    throw throwable;
                }
                // A passing probe still reports the fetched info, even one whose ok flag is false,
                // with the first field false.
                HubHealthInfo fallback = null;
                if (healthResult != null) {
                    Object value = healthResult.p;
                    if (!(value instanceof m4.c_2)) {
                        fallback = (HubHealthInfo) value;
                    }
                }
                result = new HubCheckResult(false, fallback);
            }
        } catch (Throwable throwable) {
            result = a2.f.l(throwable);
        }
        return new m4.d(result);
    }
}
