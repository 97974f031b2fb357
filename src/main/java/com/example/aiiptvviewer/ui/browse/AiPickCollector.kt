/*
 * Keeps only the items that have a playable match among aiPicks. Each match's playback metadata is
 * merged into its item, the sourceLabel defaults to the AI Pick label, and only the first item per
 * stableKey is kept.
 */
package com.example.aiiptvviewer.ui.browse

import com.example.aiiptvviewer.data.model.IptvItem
import app.browse.findLocalPlayableMatch
import app.browse.mergePlaybackMetadata

private class AiPickCollector(private val items: List<IptvItem>, private val aiPicks: List<IptvItem>) {
    fun collect(): List<IptvItem> {
        return items.mapNotNull { item ->
            aiPicks.findLocalPlayableMatch(item)?.let { match ->
                item.mergePlaybackMetadata(match).copy(sourceLabel = item.sourceLabel ?: "AI Pick - Playable")
            }
        }.distinctBy { it.stableKey }
    }
}
