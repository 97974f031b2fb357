/*
 * Implements the two message actions in the watch-party chat: mode 0 opens a report dialog that
 * lists reasons, and any other mode asks whether to block the message's sender. The class is both
 * a Supplier and a Function0, and invoke just delegates to getValue, so one object fits either
 * callback type. The chosen reason, or the Block button, is passed to listener classes together
 * with the fragment and either the message or the sender id.
 */
package app.social;

import kotlin.Unit;
import kotlin.text.StringsKt;

import app.dispatch.DialogChoiceListener;
import app.ai.sync.MultiActionClickListener;
import app.functional.Supplier;
import kotlin.jvm.functions.Function0;

import android.app.AlertDialog;

import com.example.aiiptvviewer.data.model.SocialMessage;

public final class MessageActionAction implements Supplier, Function0<Object> {
    public final int mode;
    public final WatchPartyFragment fragment;
    public final SocialMessage message;

    public MessageActionAction(WatchPartyFragment watchPartyFragment, SocialMessage socialMessage, int i) {
        this.mode = i;
        this.fragment = watchPartyFragment;
        this.message = socialMessage;
    }

    // The message-actions dialog (app.ai.sync.DialogChoiceListener) runs its actions as Function0.
    @Override
    public final Object invoke() {
        return getValue();
    }

    @Override
    public final Object getValue() {
        switch (this.mode) {
            case 0: {
                WatchPartyFragment host = this.fragment;
                String[] reasons = {"Harassment or abuse", "Spam or scam", "Privacy or personal information",
                        "Copyright or illegal content", "Something else"};
                new AlertDialog.Builder(host.requireContext()).setTitle("Report message")
                        .setItems(reasons, new MultiActionClickListener(reasons, host, this.message, 6))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return Unit.INSTANCE;
            }
            default: {
                SocialMessage socialMessage = this.message;
                String senderUserId = socialMessage.getSenderUserId();
                String senderDisplayName = socialMessage.getSenderDisplayName();
                WatchPartyFragment host = this.fragment;
                new AlertDialog.Builder(host.requireContext())
                        .setTitle("Block " + (StringsKt.isBlank(senderDisplayName) ? "this user" : senderDisplayName) + "?")
                        .setMessage("Blocked users cannot send you new social messages. You can unblock them from People.")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton("Block", new DialogChoiceListener(host, 7, senderUserId)).show();
                return Unit.INSTANCE;
            }
        }
    }
}
