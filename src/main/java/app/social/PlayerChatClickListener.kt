/*
 * Handles clicks for a set of chat controls, where the switchingField given at construction picks
 * the action. Quick phrases and emoji go to submitVoiceText. Other values focus the input, send
 * typed or phone-composed text, start voice input, toggle the overlay layout or close the panel.
 * Any value outside 0 to 16 sends "Pause please".
 */
package app.social

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import app.dispatch.TaskDispatcher
import app.playback.tasks.PlaybackTask
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.ui.playback.PlaybackActivity
import kotlinx.coroutines.launch

class PlayerChatClickListener(private val field: WatchPartyFragment, private val switchingField: Int): View.OnClickListener {
    override fun onClick(view: View) {
        when (switchingField) {
            0 -> field.submitVoiceText("I'm ready")
            1 -> field.submitVoiceText("One minute")
            2 -> field.submitVoiceText("Great scene")
            3 -> field.submitVoiceText("I like this")
            4 -> field.submitVoiceText("Not for me")
            5 -> {
                val fragment = field
                fragment.messageInput.requestFocus()
                val service = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Posting to the input runs the dispatcher task from the view's queue, after focus
                // has been requested.
                fragment.messageInput.post(TaskDispatcher(service, 19, fragment))
            }
            6 -> field.sendTypedMessage()
            7 -> field.startVoiceInput(false)
            8 -> field.sendFromPhoneComposer()
            9 -> {
                val activity = field.activity as? PlaybackActivity
                // Acts only when the host is a PlaybackActivity with the social panel visible;
                // otherwise the click does nothing.
                if (activity != null && activity.socialVisible) {
                    activity.socialOverlay = !activity.socialOverlay
                    activity.updateSocialLayout()
                    activity.findViewById<View>(R.id.watchPartyContainer).post(PlaybackTask(2, activity))
                    val watchParty = activity.supportFragmentManager.findFragmentById(R.id.watchPartyContainer)
                    // The fragment found in the container, which may not be this listener's
                    // fragment, is given the new overlay mode.
                    if (watchParty is WatchPartyFragment) watchParty.updateLayoutMode(activity.socialOverlay)
                }
            }
            10 -> {
                val fragment = field
                val activity = fragment.activity as? PlaybackActivity
                // Inside a PlaybackActivity, a hidden panel means no action; in any other host the
                // click acts as a back press.
                if (activity != null) {
                    if (activity.socialVisible) activity.closeSocialPanel(false)
                } else {
                    fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
            11 -> field.submitVoiceText("😂")
            12 -> field.submitVoiceText("😮")
            13 -> field.submitVoiceText("\u2764\uFE0F")
            14 -> field.submitVoiceText("👍")
            15 -> {
                val fragment = field
                val room = fragment.roomId
                if (room != null) {
                    // The rewind request runs in the view's lifecycle scope, so it is cancelled
                    // along with the view. The phrase is still sent when no room is set.
                    fragment.viewLifecycleOwner.lifecycleScope.launch { loadRoomState(fragment, room) }
                }
                fragment.submitVoiceText("Rewind that?")
            }
            16 -> field.submitVoiceText("What happened?")
            else -> field.submitVoiceText("Pause please")
        }
    }
}
