package app.social

import android.widget.Toast

suspend fun blockUserTask2(fragment: WatchPartyFragment, userId: String) {
    // A thrown error and a failed result are reported the same way.
    val outcome = runCatching { fragment.socialRepository.blockUser(userId) }.getOrElse { Result.failure(it) }
    val msg = if (outcome.isSuccess) "User blocked." else (outcome.exceptionOrNull()?.message ?: "Could not block user.")
    // requireContext throws if the fragment was detached while the block call ran.
    Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_LONG).show()
}
