package app.social;

import app.core.NoResult;
import app.coroutines.Resumable;
import app.coroutines.impl.SuspendBlock;
import app.coroutines.intrinsics.SuspendState;
import app.functional.BiMapper;
import app.sync2.AppTracing;

import com.example.aiiptvviewer.data.model.SocialMessage;

import java.util.Objects;

/**
 * Collector for incoming chat messages. Each emitted message gets a fresh instance holding that
 * message in value.
 */
public final class MessageCollector extends SuspendBlock implements BiMapper {
    public Object value;
    public final WatchPartyFragment fragment;

    public MessageCollector(WatchPartyFragment watchPartyFragment, Resumable continuation) {
        super(2, continuation);
        this.fragment = watchPartyFragment;
    }

    @Override
    public final Object combine(Object obj, Object obj2) {
        // create stores the message in the new instance, which is then run at once. No suspension
        // point exists in its body.
        return ((MessageCollector) create((SocialMessage) obj, (Resumable) obj2)).invokeSuspend(NoResult.INSTANCE);
    }

    @Override
    public final Resumable create(Object obj, Resumable continuation) {
        MessageCollector messageCollector = new MessageCollector(this.fragment, continuation);
        messageCollector.value = obj;
        return messageCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here before the message is touched.
        AppTracing.throwOnFailure(obj);
        SocialMessage socialMessage = (SocialMessage) this.value;
        WatchPartyFragment watchPartyFragment = this.fragment;
        // Only messages for the currently open room are shown
        if (Objects.equals(socialMessage.getRoomId(), watchPartyFragment.roomId)) {
            ChatAdapter chatAdapter = watchPartyFragment.chatAdapter;
            // Passing true makes the adapter report a single insert. Duplicates are ignored there,
            // but the empty state and scroll still run.
            chatAdapter.enqueueMessage(socialMessage, true);
            watchPartyFragment.updateEmptyState();
            watchPartyFragment.scrollChatToPosition(true);
        }
        return NoResult.INSTANCE;
    }
}
