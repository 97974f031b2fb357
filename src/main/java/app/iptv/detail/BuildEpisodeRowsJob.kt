/*
 * Loads the episodes that go with the current item and adds one row per season to the host. It
 * resolves the parent series and then the sibling episodes on the IO dispatcher. It drops the
 * result if host.loadGeneration or the shown item changed in the meantime. Otherwise it stores the
 * episode list and current index on the host, adds the season rows in display order and then calls
 * refreshActions.
 */
package app.iptv.detail

import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import app.episodes.indexOfItem
import app.episodes.withProgress
import app.home.CardStyle
import app.home.IptvCardPresenter
import androidx.leanback.widget.HeaderItem
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

class BuildEpisodeRowsJob(
        private val generation: Int,
        private val host: DetailsFragment,
        private val credentials: IptvCredentials,
        private val item: IptvItem,
) {
    suspend fun run() {
        // The resolved series may be null; FindSiblingsJob then works from item, which is passed
        // as its fallback.
        val resolved = withContext(IO) { host.findParentSeries(item) }
        val resolvedSiblings =
                withContext(IO) { FindSiblingsJob(credentials, resolved, host, item).run() }
        // Drop the result if another load started or the shown item changed meanwhile.
        if (generation != host.loadGeneration || host.currentItem?.stableKey != item.stableKey)
                return
        // With no siblings the job stops after the toast, so no rows are added and refreshActions
        // is not called.
        if (resolvedSiblings.isEmpty()) {
            val message =
                    if (item.contentType == ContentType.EPISODE)
                            "Episode navigation is not available for this source."
                    else host.getString(R.string.details_episodes_unavailable)
            Toast.makeText(host.requireContext(), message, Toast.LENGTH_LONG).show()
            return
        }

        // An episode missing from its own sibling list is appended so it is still part of
        // host.episodes; for any other content type listOfNotNull drops the null.
        val currentEpisode =
                if (item.contentType == ContentType.EPISODE &&
                                resolvedSiblings.none { it.stableKey == item.stableKey })
                        item
                else null

        host.episodes =
                (resolvedSiblings +
                                listOfNotNull(currentEpisode))
                        .withProgress(host.watchRepository.getProgressSnapshots())
        host.currentEpisodeIndex = host.episodes.indexOfItem(item)

        // Episodes with no season number fall under key 0, which the title shows as Specials;
        // toSortedMap orders the keys ascending.
        val groupedEpisodes = host.episodes.groupBy { it.seasonNumber ?: 0 }.toSortedMap()
        if (groupedEpisodes.isNotEmpty()) {
            val targetSeason = item.seasonNumber ?: 0
            // For an episode whose season exists, that season moves to the front: seasons {0, 1,
            // 2} with target 2 give the order 2, 0, 1.
            val sortedSeasons =
                    if (item.contentType == ContentType.EPISODE && groupedEpisodes.containsKey(targetSeason)) {
                        listOf(targetSeason) + groupedEpisodes.keys.filter { it != targetSeason }
                    } else {
                        groupedEpisodes.keys.toList()
                    }

            sortedSeasons.forEachIndexed { index, season ->
                val episodes = groupedEpisodes[season].orEmpty()
                val baseTitle = if (season > 0) "Season $season" else "Specials"
                val currentBadge =
                        if (item.contentType == ContentType.EPISODE && season == targetSeason)
                                " • Current Season"
                        else ""
                val title = "$baseTitle$currentBadge • ${item.parentSeriesTitle ?: item.title}"
                val seriesAdapter = ArrayObjectAdapter(IptvCardPresenter(CardStyle.LANDSCAPE))
                episodes.forEach { seriesAdapter.add(it) }
                // Header ids are 100 plus the display position, not the season number, so they
                // stay distinct per row.
                host.rowAdapter.add(ListRow(HeaderItem(100L + index, title), seriesAdapter))
            }
        }
        host.refreshActions(item)
    }
}
