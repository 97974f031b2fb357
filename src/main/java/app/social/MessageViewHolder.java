/*
 * Looks up the sender and text views of a chat row once per view, so ChatAdapter's binds only set
 * text. If the layout lacks either id, the field is null and fails on the first bind.
 */
package app.social;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public final TextView senderNameView;
    public final TextView messageTextView;

    public MessageViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(2131428003);
        this.senderNameView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(2131427833);
        this.messageTextView = (TextView) findViewById2;
    }
}
