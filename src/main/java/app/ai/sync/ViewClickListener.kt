/*
 * Serves as one click listener for several screens, choosing the action by kind and casting holder
 * and payload to the types that action expects. Kind 0 toggles a playable-only browse filter kept
 * in a shared reference and relabels a TextView, 1 plays an episode, 2 passes a chat message to
 * the adapter's handler, and any other kind shows a user's profile dialog.
 */
package app.ai.sync

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import app.browse.BrowseFilters
import app.social.ChatAdapter
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.SocialMessage
import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.ui.series.SeriesHubActivity
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
import kotlin.jvm.internal.Ref

class ViewClickListener(
        val holder: Any,
        val kind: Int,
        val payload: Any,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // A holder or payload of the wrong type for the given kind throws ClassCastException.
            when (kind) {
                0 -> {
                    @Suppress("UNCHECKED_CAST")
                    val choiceHolder = holder as Ref.ObjectRef<BrowseFilters>
                    val current = choiceHolder.element
                    val updated = BrowseFilters.copy(current, null, null, null, null, !current.playableOnly, null, null, null, null, null, 0x3EF)
                    // Writing back to the shared reference lets whoever holds it see the toggled
                    // filter.
                    choiceHolder.element = updated
                    (payload as TextView).text = if (updated.playableOnly) "Playable only: On" else "Playable only: Off"
                    return
                }
                1 -> {
                    (holder as SeriesHubActivity).playEpisode(payload as IptvItem)
                    return
                }
                2 -> {
                    (holder as ChatAdapter).actionHandler.invoke(payload as SocialMessage)
                    return
                }
                else -> {
                    val user = payload as SocialUser
                    (holder as SocialPeopleActivity)
                    AlertDialog.Builder(holder)
                        .setTitle(user.displayName)
                        .setMessage(
                            "${if (user.username == null) "" else "@${user.username}\n"}" +
                                (user.status?.replaceFirstChar { it.uppercase() } ?: "Offline")
                        )
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                    return
                }
            }
        }
    }
