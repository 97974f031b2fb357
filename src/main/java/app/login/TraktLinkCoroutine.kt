/*
 * Links a Trakt account by device code. It fetches a code on the IO dispatcher, shows the
 * verification URL and user code in helpTextView, then polls on IO until tokens come back. The
 * tokens go into the token fields and, if buildCredentials returns non-null, are saved and
 * SessionHooks is notified.
 */
package app.login

import androidx.core.view.isVisible
import app.hub.TraktApi
import app.hub.traktDeviceCodeFetcher
import app.hub.traktDevicePoller
import app.session.SessionHooks
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginActivity.traktLinkCoroutine(credentials: IptvCredentials) {
    runCatching {
        val api = TraktApi(credentials)

        val code = withContext(Dispatchers.IO) {
            api.traktDeviceCodeFetcher()
        }

        // This text must be set before polling starts, because the user needs the URL and code to
        // approve the device while the poll runs.
        helpTextView.text = getString(
            R.string.settings_help_trakt_waiting,
            code.verificationUrl,
            code.userCode
        )

        withContext(Dispatchers.IO) {
            api.traktDevicePoller(code, 80)
        }
    }.onSuccess { tokens ->
        progressBar.isVisible = false
        linkTraktButton.isEnabled = true
        loginButton.isEnabled = true
        traktAccessTokenEditText.setText(tokens.accessToken)
        // A null refresh token is written as an empty string.
        traktRefreshTokenEditText.setText(tokens.refreshToken.orEmpty())
        helpTextView.text = getString(R.string.settings_help_trakt_linked)
        messageTextView.text = getString(R.string.settings_trakt_linked)
        // buildCredentials(false) returning null skips both the save and the session hook, but the
        // token fields stay filled.
        buildCredentials(false)?.let {
            credentialStore.saveCredentials(it)
            SessionHooks.onCredentialsSaved(this)
        }
    }.onFailure { error ->
        progressBar.isVisible = false
        linkTraktButton.isEnabled = true
        loginButton.isEnabled = true
        // An error from any step (API creation, code fetch or polling) ends here.
        helpTextView.text = error.message ?: getString(R.string.settings_help_trakt)
    }
}
