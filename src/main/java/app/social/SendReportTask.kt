package app.social

import android.widget.Toast
import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity

class SendReportTask(
    private val activity: SocialPeopleActivity,
    private val user: SocialUser,
    private val choices: Array<String>,
    private val index: Int
) {
    suspend fun run() {
        // The repository returns a Result itself; a thrown error is folded into it.
        runCatching {
            // The chosen label text, not its index, is sent. An index outside choices throws, and
            // that error becomes the failure toast.
            activity.repository.sendReport(user.id, choices[index], null)
        }.getOrElse { Result.failure(it) }.onSuccess {
            Toast.makeText(activity, "Report sent to AIIPTV Hub.", Toast.LENGTH_LONG).show()
        }.onFailure { error ->
            Toast.makeText(activity, error.message ?: "Could not send report.", Toast.LENGTH_LONG).show()
        }
    }
}
