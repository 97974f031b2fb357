/*
 * Static entry points for the chat screen's dialogs, callable from Java through @JvmStatic. The
 * four information dialogs share showInfo; requireCommunityTerms builds a sync connection, a
 * preferences store and a social client and launches the terms dialog on the activity's lifecycle
 * scope; showPhoneComposerDialog hands the room to a DeferredAction.
 */
package com.example.aiiptvviewer.ui

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ai.DeferredAction
import app.functional.Supplier
import app.hub.SocialApiClient
import app.prefs.PreferencesStore
import app.social.WatchPartyFragment
import app.social.showSocialTermsDialog
import app.sync2.SyncConnection
import com.example.aiiptvviewer.data.model.SocialTerms
import kotlinx.coroutines.launch

/** The chat screen's information dialogs, the community-terms gate and the phone composer. */
object CommunityDialogs {

    /**
     * A plain titled message whose OK button has no listener, so pressing it only dismisses the
     * dialog.
     */
    private fun showInfo(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    @JvmStatic
    fun showChatPrivacyDialog(context: Context) = showInfo(
        context,
        "Chat privacy",
        "Messages you send in a room are stored on your AIIPTV Hub and shown to everyone in that room.\n\n" +
            "Your IPTV credentials and stream URLs are never shared in chat. Voice input is turned into text " +
            "by the device's speech service before it is sent.\n\n" +
            "You can block a person or report a message by selecting it in the conversation.",
    )

    /**
     * Shows the built-in title and body from SocialTerms and records nothing;
     * requireCommunityTerms is the path that gates on acceptance.
     */
    @JvmStatic
    fun showCommunityTermsDialog(context: Context) =
        showInfo(context, SocialTerms.DEFAULT_TITLE, SocialTerms.DEFAULT_BODY)

    @JvmStatic
    fun showContentRulesDialog(context: Context) = showInfo(
        context,
        "Content rules",
        "Be respectful: no threats, hate, harassment or impersonation.\n\n" +
            "Never share private information, passwords, payment details, IPTV credentials or stream URLs.\n\n" +
            "No spam, scams, sexual exploitation or material you do not have the rights to share.\n\n" +
            "Messages that break these rules can be reported and removed.",
    )

    @JvmStatic
    fun showChatHelpDialog(context: Context) = showInfo(
        context,
        "Chat help",
        "Type with the keyboard button and press Send, or use a quick reply.\n\n" +
            "Tap the microphone to speak a message and send it at once; long-press it to edit the words first.\n\n" +
            "Phone composer shows a code to scan, so you can type on your phone while the room stays live on TV.\n\n" +
            "Layout switches between chat over the video and chat beside it.",
    )

    /**
     * Runs [onAccepted] once the current community terms are accepted for this Hub account:
     * at once when they already are, otherwise after the user accepts them in the terms dialog.
     */
    @JvmStatic
    fun requireCommunityTerms(activity: FragmentActivity, onAccepted: () -> Unit) {
        val settings = SyncConnection(activity)
        // The terms check runs as a coroutine in the activity's lifecycle scope, so it is
        // cancelled when the activity is destroyed.
        activity.lifecycleScope.launch {
            showSocialTermsDialog(PreferencesStore(activity, 1), settings, activity, onAccepted, SocialApiClient(settings))
        }
    }

    /**
     * Overload for Java callers that pass a Supplier; its returned value is discarded.
     */
    @JvmStatic
    fun requireCommunityTerms(activity: FragmentActivity, onAccepted: Supplier) =
        requireCommunityTerms(activity) { onAccepted.getValue() }

    /** Shows the code a phone scans to write into [roomId] through the local web server. */
    @JvmStatic
    fun showPhoneComposerDialog(fragment: WatchPartyFragment, roomId: String) {
        // Nothing is deferred here: the action is built and run at once on the calling thread.
        DeferredAction(fragment, 8, roomId).getValue()
    }
}
