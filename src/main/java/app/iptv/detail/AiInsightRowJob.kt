/*
 * Asks the AI sync client why the current item was recommended and, when it gets back non-blank
 * text, appends a one-card "AI Insight" row to the host's row adapter. Nothing is added when the
 * call fails or the text is blank.
 */
package app.iptv.detail

import app.home.IptvItemPresenter
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.IptvItem

class AiInsightRowJob(
        private val host: DetailsFragment,
        private val credentials: IptvCredentials,
        private val item: IptvItem,
) {
    suspend fun run() {
        // getOrNull turns a failed call into null, so a failure and a blank answer both skip the
        // row.
        val callouts =
                host.aiSyncClient.explainRecommendation(
                        userId = credentials.userId,
                        watchKey = item.stableKey
                ).getOrNull()
        if (!callouts.isNullOrBlank()) {
            // The explanation becomes the sourceLabel of an ACTION card under a fixed title.
            val calloutsAdapter = ArrayObjectAdapter(IptvItemPresenter())
            calloutsAdapter.add(
                    IptvItem(
                            title = "Why Recommended?",
                            sourceLabel = callouts,
                            contentType = ContentType.ACTION
                    )
            )
            host.rowAdapter.add(ListRow(HeaderItem(34L, "AI Insight"), calloutsAdapter))
        }
    }
}
