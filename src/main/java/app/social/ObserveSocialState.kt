package app.social

import kotlinx.coroutines.flow.collectLatest

suspend fun observeSocialState(fragment: WatchPartyFragment) {
    // Suspends while collecting; a new state cancels handling of the previous one.
    fragment.socialRepository.connectionFlow.collectLatest(ConnectionStatusCollector(fragment))
}
