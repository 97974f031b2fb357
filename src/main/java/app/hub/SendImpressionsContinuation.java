/*
 * Holds the state of a suspended AiSyncClient.sendImpressions call between resumptions: result
 * keeps the last value the coroutine resumed with, label its state bits, and repository the client
 * whose sendImpressions h calls again, so each resumption runs back through that one method with
 * this same object.
 */
package app.hub;

/**
 * Continuation state for {@link AiSyncClient#sendImpressions}.
 */
public final class SendImpressionsContinuation extends t4.c_2 {
    public Object result;
    public int label;
    public final AiSyncClient repository;

    public SendImpressionsContinuation(AiSyncClient repository, t4.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object h(Object result) {
        // The resumed value is stored before re-entering sendImpressions.
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // Only this continuation is passed; all other arguments are null.
        Object outcome = this.repository.sendImpressions(null, null, null, null, null, null, null, null, null, this);
        // The suspension marker is returned unchanged; any other outcome is wrapped in m4.d.
        if (outcome == s4.a_2.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new m4.d(outcome);
    }
}
