/*
 * Suspension state for WatchPartyFragment.openRoom: the fields keep locals across suspension
 * points, and label records where to resume. invokeSuspend stores the result, sets the sign bit of
 * label and calls openRoom again with this object. That is how a Kotlin suspend function tells a
 * resumed call from a fresh one.
 */
package app.social;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.example.aiiptvviewer.data.model.SocialRoom;

import java.io.Serializable;

public final class RoomContinuation extends ContinuationImpl {
    public WatchPartyFragment fragment;
    public Serializable extra;
    public SocialRoom room;
    public Object result;
    public int label;
    public final WatchPartyFragment owner;

    public RoomContinuation(WatchPartyFragment watchPartyFragment, ContinuationImpl continuation) {
        super(continuation);
        this.owner = watchPartyFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Integer.MIN_VALUE sets only the top bit, leaving the resume index in the lower bits
        // intact.
        this.label |= Integer.MIN_VALUE;
        return this.owner.openRoom(null, this);
    }
}
