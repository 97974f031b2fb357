/*
 * Coroutine body that receives incoming SocialMessage values and appends them to
 * WatchPartyFragment's chat. create stores each value in a new instance. invokeSuspend then
 * filters by room, adds the message through ChatAdapter.enqueueMessage with notification,
 * refreshes the empty state and scrolls. The adapter drops duplicates through its key set, but the
 * empty-state refresh and the scroll still run for them.
 */
package app.social;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.example.aiiptvviewer.data.model.SocialMessage;

import java.util.Objects;

public final class MessageCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final WatchPartyFragment fragment;

    public MessageCollector(WatchPartyFragment watchPartyFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = watchPartyFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MessageCollector) create((SocialMessage) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MessageCollector messageCollector = new MessageCollector(this.fragment, continuation);
        messageCollector.value = obj;
        return messageCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        SocialMessage socialMessage = (SocialMessage) this.value;
        WatchPartyFragment watchPartyFragment = this.fragment;
        // Only messages for the currently open room are shown
        if (Objects.equals(socialMessage.getRoomId(), watchPartyFragment.roomId)) {
            ChatAdapter chatAdapter = watchPartyFragment.chatAdapter;
            // true makes the adapter notify for the single inserted row, unlike the bulk replace
            // path.
            chatAdapter.enqueueMessage(socialMessage, true);
            watchPartyFragment.updateEmptyState();
            watchPartyFragment.scrollChatToPosition(true);
        }
        return Unit.INSTANCE;
    }
}
