/*
 * Maps one button of the login screen to an action on LoginActivity. Each button gets its own
 * listener, kind alone chooses the branch, and an unknown kind does nothing.
 */
package app.login

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.ui.login.LoginActivity
import com.example.aiiptvviewer.ui.main.MainActivity
import kotlinx.coroutines.launch

/**
 * The login screen's buttons by kind: 0 log in, 1 continue without a login, 2 link Trakt, 3 Trakt
 * help, 4 show/hide the Trakt setup, 5 show/hide the phone setup.
 */
class LoginClickListener(
    private val activity: LoginActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.attemptLogin()
            1 -> {
                activity.startActivity(Intent(activity, MainActivity::class.java))
                // finish removes the login screen, so pressing back from MainActivity does not
                // return to it.
                activity.finish()
            }
            2 -> {
                // Both buttons stay off until traktLinkCoroutine ends, either way.
                activity.linkTraktButton.isEnabled = false
                activity.loginButton.isEnabled = false
                activity.progressBar.isVisible = true
                val credentials = activity.buildCredentials(false)
                // The credentials are built before launch, on the click thread, and the linking
                // runs in the activity's coroutineScope.
                activity.coroutineScope.launch { activity.traktLinkCoroutine(credentials) }
            }
            3 -> activity.helpTextView.text = activity.getString(R.string.settings_help_trakt)
            // The panel's current visibility is negated, so each press flips it; the two strings
            // are the labels for the two states.
            4 -> LoginActivity.applyToggle(
                activity.traktAdvancedPanel,
                activity.traktToggleButton,
                !activity.traktAdvancedPanel.isVisible,
                "Show Trakt setup",
                "Hide Trakt setup"
            )
            5 -> LoginActivity.applyToggle(
                activity.webServerPanel,
                activity.webServerToggleButton,
                !activity.webServerPanel.isVisible,
                "Show phone setup",
                "Hide phone setup"
            )
        }
    }
}
