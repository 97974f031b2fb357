/*
 * One-argument function that reads a named field from a fixed JSONObject through AiSyncClient's
 * static helpers. kind picks the helper: 0 for nullable strings, 1 for nullable ints, and any
 * other value for nullable doubles.
 */
package app.hub;

import org.json.JSONObject;

public final class JsonFieldLookup implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;
    public final AiSyncClient client;
    public final JSONObject json;

    public JsonFieldLookup(AiSyncClient aiSyncClient, JSONObject jSONObject, int kind) {
        this.kind = kind;
        this.client = aiSyncClient;
        this.json = jSONObject;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        String name = (String) obj;
        switch (kind) {
            case 0:
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
                    JSONObject json = this.json;
                    // getClass() only dereferences client, so a null client fails with
                    // NullPointerException even though the static helper never uses it.
                    client.getClass();
                    return AiSyncClient.optNullableString(name, json);
                }
            case 1:
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
                    JSONObject json = this.json;
                    client.getClass();
                    return AiSyncClient.optIntOrNull(name, json);
                }
            // Every kind other than 0 and 1 lands here; for example, 2 and 7 both read a double.
            default:
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
                    JSONObject json = this.json;
                    client.getClass();
                    return AiSyncClient.optDoubleOrNull(name, json);
                }
        }
    }
}
