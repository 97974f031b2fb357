/*
 * Fetches a series' episodes on the IO dispatcher and merges saved watch progress into them. It
 * then picks the season to show before re-rendering the series screen.
 */
package app.ui.series

import android.content.Context
import android.widget.Toast
import app.hub.XtreamApiClient
import app.episodes.withProgress
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.ui.series.SeriesHubActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the episodes of a series, attaches watch progress and restores the
 * season that was last browsed for the selected series.
 */
class LoadSeriesEpisodesJob(
    private val activity: SeriesHubActivity,
    private val credentials: IptvCredentials,
    private val item: IptvItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any error collapses to an empty list, so a failed request and a series with no episodes
        // show the same toast.
        val episodes = runCatching {
            val client = XtreamApiClient(credentials)
            withContext(Dispatchers.IO) {
                client.getSeriesEpisodes(item)
            }
        }.getOrDefault(emptyList())
        if (episodes.isEmpty()) {
            Toast.makeText(activity, "No episodes returned for this series.", Toast.LENGTH_LONG).show()
            // Returns without touching activity.episodes, so the content already on screen is left
            // as it was.
            return
        }
        activity.episodes = episodes.withProgress(activity.watchRepository.getProgressSnapshots())
        // Episodes are stored either way, but season selection and rendering only happen when the
        // activity has a selected series.
        activity.seriesItem?.let { selectedSeries ->
            val seasons = episodes.map { it.seasonNumber ?: 0 }.distinct().sorted()
            val saved = activity.getSharedPreferences("series_browse_state", Context.MODE_PRIVATE)
                .getInt(selectedSeries.stableKey + "_season", seasons.first())
            // Example: seasons [1, 2, 3] with a saved value of 5 fall back to 1. With no saved
            // value, the default is also the lowest season.
            activity.selectedSeason = if (seasons.contains(saved)) saved else seasons.first()
            activity.renderContent()
        }
    }
}
