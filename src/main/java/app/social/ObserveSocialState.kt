/*
 * Forwards each repository connection status to a ConnectionStatusCollector for the fragment.
 */
package app.social

import kotlinx.coroutines.flow.collectLatest

suspend fun observeSocialState(fragment: WatchPartyFragment) {
    @Suppress("UNCHECKED_CAST")
    fragment.socialRepository.status.collectLatest(ConnectionStatusCollector(fragment, null) as suspend (Boolean) -> Unit)
}
