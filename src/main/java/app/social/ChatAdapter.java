/*
 * Holds the chat message list for a RecyclerView and binds each message to a MessageViewHolder.
 * Messages enter only through enqueueMessage, which drops any message whose de-duplication key is
 * already in seenKeys, so messages and seenKeys must change together. replaceMessages clears both,
 * re-adds a whole list and then does one full refresh. Live messages are appended one at a time
 * with an item-inserted notification. Click and long-click on a row go to listener objects that
 * receive this adapter and the bound message.
 */
package app.social;

import kotlin.text.StringsKt;

import app.ai.sync.ViewClickListener;
import app.epg.ItemFilterLambda;
import app.home.CardLongClickListener;
import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.aiiptvviewer.data.model.SocialMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class ChatAdapter extends RecyclerView.Adapter<MessageViewHolder> {
    public final ItemFilterLambda actionHandler;
    public final ArrayList<SocialMessage> messages = new ArrayList<>();
    /**
     * Keys of every message added since the last replaceMessages, kept in insertion order and
     * cleared only by that method.
     */
    public final LinkedHashSet<String> seenKeys = new LinkedHashSet<>();

    public ChatAdapter(ItemFilterLambda actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public final int getItemCount() {
        return this.messages.size();
    }

    @Override
    public final void onBindViewHolder(MessageViewHolder holder, int i) {
        MessageViewHolder messageViewHolder = holder;
        SocialMessage socialMessage = this.messages.get(i);
        messageViewHolder.senderNameView.setText(socialMessage.getSenderDisplayName());
        messageViewHolder.messageTextView.setText(socialMessage.getText());
        View itemView = messageViewHolder.itemView;
        itemView.setContentDescription("Message from " + socialMessage.getSenderDisplayName() + ". Select for message actions.");
        // Listeners are set on every bind, replacing those left from whatever message a recycled
        // row showed before.
        itemView.setOnClickListener(new ViewClickListener(this, 2, socialMessage));
        itemView.setOnLongClickListener(new CardLongClickListener(this, 1, socialMessage));
    }

    @Override
    public final MessageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(2131623998, parent, false);
        return new MessageViewHolder(inflate);
    }

    /**
     * z decides whether the RecyclerView is notified; replaceMessages passes false and notifies
     * once after the whole batch.
     */
    public final void enqueueMessage(SocialMessage message, boolean z) {
        String stringPlus;
        String stringPlus3;
        // Messages are de-duplicated by server id, then client id, then a composite fallback key
        if (!StringsKt.isBlank(message.getId())) {
            stringPlus = "id:" + message.getId();
        } else {
            String clientMessageId = message.getClientMessageId();
            if (clientMessageId == null || StringsKt.isBlank(clientMessageId)) {
                // Example: a message with a blank id and no client id, in room r1, from u1,
                // created at 100 with text hi gets the key fallback:r1:u1:100:hi. Two identical
                // texts from the same sender with the same createdAt therefore collapse into one.
                stringPlus3 = "fallback:" + ((Object) message.getRoomId()) + ':' + ((Object) message.getSenderUserId()) + ':' + message.getCreatedAt() + ':' + ((Object) message.getText());
            } else {
                stringPlus3 = "client:" + message.getClientMessageId();
            }
            stringPlus = stringPlus3;
        }
        // Set.add returns false for a key that is already present, so a duplicate returns before
        // touching the list or notifying.
        if (!this.seenKeys.add(stringPlus)) {
            return;
        }
        this.messages.add(message);
        if (z) {
            // The new message is always appended at the end, so its position is size minus 1.
            notifyItemRangeInserted(this.messages.size() - 1, 1);
        }
    }

    public final void replaceMessages(List<SocialMessage> newMessages) {
        this.messages.clear();
        this.seenKeys.clear();
        Iterator<SocialMessage> it = newMessages.iterator();
        while (it.hasNext()) {
            enqueueMessage(it.next(), false);
        }
        // One full refresh after all the adds, since each enqueue here skipped its own
        // notification.
        notifyDataSetChanged();
    }
}
