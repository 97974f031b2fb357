/*
 * Reports a room message through socialRepository with the given reason and no details, then shows
 * a long toast with the outcome. ReportMessageCoroutine wraps this for launching as a coroutine
 * block.
 */
package app.social

import android.widget.Toast
import com.example.aiiptvviewer.data.model.SocialMessage
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun WatchPartyFragment.reportRoomMessage(message: SocialMessage, reason: String) {
    // A thrown exception becomes a failed Result, so both kinds of failure reach the toast.
    val result = runCatching {
        socialRepository.reportMessage(
            roomId = message.roomId,
            messageId = message.id,
            reason = reason,
            details = null
        )
    }.getOrElse { Result.failure(it) }
    // On failure the toast shows the exception's message, or a fixed text when there is none.
    Toast.makeText(
        requireContext(),
        if (result.isSuccess) "Report sent to AIIPTV Hub." else result.exceptionOrNull()?.message ?: "Could not send report.",
        Toast.LENGTH_LONG
    ).show()
}

/** reportRoomMessage as a launchable block (the chosen report reason of MultiActionClickListener). */
class ReportMessageCoroutine(
    private val fragment: WatchPartyFragment,
    private val message: SocialMessage,
    private val reason: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.reportRoomMessage(message, reason)
}
