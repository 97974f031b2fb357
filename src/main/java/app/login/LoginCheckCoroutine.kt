/*
 * Checks IPTV credentials and routes the login screen by the result. It builds an XtreamApiClient,
 * then runs isAuthorized on the IO dispatcher. On true it opens MainActivity; on false or on any
 * error it stays put and shows a message. Each outcome hides the progress bar and turns both
 * buttons back on.
 */
package app.login

import android.content.Intent
import androidx.core.view.isVisible
import app.hub.XtreamApiClient
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.login.LoginActivity
import com.example.aiiptvviewer.ui.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginActivity.loginCheckCoroutine(credentials: IptvCredentials) {
    // The outer runCatching catches only errors from building the client; network errors are
    // caught by the inner one.
    runCatching {
        XtreamApiClient(credentials)
    }.onSuccess { api ->
        runCatching {
            // Only the blocking check leaves the caller's dispatcher; the view updates below run
            // after withContext returns to it.
            withContext(Dispatchers.IO) {
                api.isAuthorized()
            }
        }.onSuccess { registered ->
            progressBar.isVisible = false
            loginButton.isEnabled = true
            linkTraktButton.isEnabled = true
            if (registered) {
                startActivity(Intent(this, MainActivity::class.java))
                // finish() removes LoginActivity, so Back from MainActivity does not return to
                // this screen.
                finish()
            } else {
                messageTextView.text = getString(R.string.login_status_demo)
            }
        }.onFailure { error ->
            progressBar.isVisible = false
            loginButton.isEnabled = true
            linkTraktButton.isEnabled = true
            // A thrown error with a null message falls back to the same demo-status string used
            // for an unauthorized result.
            messageTextView.text = error.message ?: getString(R.string.login_status_demo)
        }
    }.onFailure { error ->
        progressBar.isVisible = false
        loginButton.isEnabled = true
        linkTraktButton.isEnabled = true
        messageTextView.text = error.message ?: getString(R.string.login_status_demo)
    }
}

// The login check as the block LoginActivity launches in its scope.
class LoginCheckCoroutine(
    private val activity: LoginActivity,
    private val credentials: IptvCredentials
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, since the extension function needs only the activity and
     * credentials.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.loginCheckCoroutine(credentials)
}
