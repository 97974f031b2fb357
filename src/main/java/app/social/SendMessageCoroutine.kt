package app.social

import android.content.Context
import app.hub.SocialTermsRequiredException
import app.prefs.PreferencesStore
import app.sync2.SyncConnection
import com.example.aiiptvviewer.ui.CommunityDialogs

internal suspend fun WatchPartyFragment.sendDraftMessage(text: String, roomId: String) {
    // A thrown exception becomes a failed Result, so both kinds of failure take the same branch
    // below.
    val response = runCatching {
        socialRepository.sendMessage(roomId, text)
    }.getOrElse { Result.failure(it) }
    val sent = response.getOrNull()
    val error = response.exceptionOrNull()
    if (response.isSuccess) {
        // A success that returns no message skips the chat insert and does not clear the input. It
        // re-enables the controls itself because it returns before the shared reset.
        if (sent == null) {
            sendStatus.text = "Message sent"
            isSending = false
            sendButton.isEnabled = true
            micButton.isEnabled = true
            return
        }
        // Only clear the field if the user hasn't already started composing the
        // next message while this one was in flight — never clobber their text.
        if (messageInput.text.toString().trim() == text) {
            messageInput.text.clear()
        }
        chatAdapter.enqueueMessage(sent, true)
        updateEmptyState()
        scrollChatToPosition(smooth = true)
        sendStatus.text = "Sent"
        // Clears the status after 1.8 s, but only if the fragment is still added.
        sendStatus.postDelayed({ if (isAdded) sendStatus.text = "" }, 1_800L)
    } else {
        // When a message send is blocked because community terms need
        // acceptance, say so plainly instead of a generic delivery error.
        // The draft stays in the box either way.
        val termsRequired = error is SocialTermsRequiredException
        val message = if (termsRequired) {
            // The server rejected the send, so drop the locally cached
            // acceptance for this account.
            val prefs = requireContext().applicationContext
                .getSharedPreferences("social_terms", Context.MODE_PRIVATE)
            // Keys end in the SHA-256 hex of the sync cache key, so only this account's entries
            // are removed.
            val scope = SyncConnection(requireContext()).getAccountKey()
            val hash = PreferencesStore.sha256Hex(scope)
            prefs.edit().remove("accepted_version_$hash").remove("accepted_at_$hash").apply()
            "Community terms need acceptance before sending. Your draft is still here."
        } else {
            "Could not confirm delivery. Your draft is still here; press Send to retry."
        }
        sendStatus.text = message
        messageInput.requestFocus()
    }
    // Runs after either branch, so Send and mic are usable again whatever the outcome.
    isSending = false
    sendButton.isEnabled = true
    micButton.isEnabled = true
    // Skipped once the fragment is detached or has no view; requireActivity would throw if it is
    // not added.
    if (error is SocialTermsRequiredException && isAdded && view != null) {
        // Once the terms are accepted the kept draft is sent to the same room.
        CommunityDialogs.requireCommunityTerms(requireActivity(), ConnectedCallAction(this, text, roomId, 1))
    }
}
