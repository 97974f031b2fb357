package app.social

import android.widget.Toast
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun blockUserTask2(fragment: WatchPartyFragment, userId: String) {
    // A thrown error and a failed result are reported the same way.
    val outcome = runCatching { fragment.socialRepository.blockUser(userId) }.getOrElse { Result.failure(it) }
    val msg = if (outcome.isSuccess) "User blocked." else (outcome.exceptionOrNull()?.message ?: "Could not block user.")
    // requireContext throws if the fragment was detached while the block call ran.
    Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_LONG).show()
}

/** blockUserTask2 as a launchable block (DialogChoiceListener's block choice). */
class BlockUserTask2(
    private val fragment: WatchPartyFragment,
    private val userId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = blockUserTask2(fragment, userId)
}
