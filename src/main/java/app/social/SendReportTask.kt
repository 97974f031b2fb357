/*
 * Reports a user, with the reason taken from the chosen entry of a string array, and shows a toast
 * with the outcome. Unlike blocking or unblocking, nothing is reloaded afterwards.
 */
package app.social

import android.widget.Toast
import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity
import kotlinx.coroutines.CoroutineScope

class SendReportTask(
    private val activity: SocialPeopleActivity,
    private val user: SocialUser,
    private val choices: Array<String>,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    // The form MultiActionClickListener builds, with a trailing (unused) continuation.
    constructor(activity: SocialPeopleActivity, user: SocialUser, choices: Array<String>, index: Int, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?) :
        this(activity, user, choices, index)

    /**
     * As in the other tasks, the CoroutineScope is ignored and invoke only delegates to run.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // The repository returns a Result itself; a thrown error is folded into it.
        runCatching {
            // With choices ["Spam", "Abuse"] and index 1, the reason sent is "Abuse". An index
            // outside the array throws inside runCatching, so it ends in the failure toast instead
            // of escaping run. The third argument is always null here.
            activity.repository.reportUser(user.id, choices[index], null)
        }.getOrElse { Result.failure(it) }.onSuccess {
            Toast.makeText(activity, "Report sent to AIIPTV Hub.", Toast.LENGTH_LONG).show()
        }.onFailure { error ->
            Toast.makeText(activity, error.message ?: "Could not send report.", Toast.LENGTH_LONG).show()
        }
    }
}
