/*
 * Continuation that stores the resumed result and re-enters AiSyncClient.uploadItems with itself.
 */
package app.hub;

public final class ResumableCall extends t4.c_2 {
    public Object result;
    public int label;
    public final AiSyncClient client;

    public ResumableCall(AiSyncClient aiSyncClient, t4.c_2 continuation) {
        super(continuation);
        this.client = aiSyncClient;
    }

    @Override
    public final Object h(Object $result) {
        this.result = $result;
        // Sets the label's top bit before re-entering; a suspended marker is returned as it is,
        // and any other result is wrapped in m4.d.
        this.label |= 0x80000000;
        Object objUploadItems = this.client.uploadItems(null, this);
        if (objUploadItems == s4.a_2.COROUTINE_SUSPENDED) {
            return objUploadItems;
        }
        return new m4.d(objUploadItems);
    }
}
