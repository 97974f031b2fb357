/*
 * Builds a list of AI picks that can be played. Each source item that has a match among the
 * candidates is merged with that match, and then the top candidates by quality are appended.
 */
package app.ai.sync

import app.browse.CatalogInsightEngine
import app.catalog.CatalogRefresher
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem

internal fun mergeCandidatesCoroutine(sourceItems: List<IptvItem>, candidates: List<IptvItem>): List<IptvItem> {
    val matched = sourceItems.mapNotNull { source ->
        CatalogRefresher.findMatch(candidates, source)?.let { match ->
            CatalogRefresher.mergeItems(source, match).copy(
                sourceLabel = source.sourceLabel ?: "AI Pick - Playable",
            )
        }
    }
    // The fallback drops candidates with no stream URL and any of ACTION type.
    val popularFallback = (CatalogInsightEngine.INSTANCE.filterItems(candidates, "quality", 40) as List<IptvItem>)
        .filter { !it.streamUrl.isNullOrBlank() && it.contentType != ContentType.ACTION }
    // Matched items come first, and distinctBy keeps the first item for each stableKey, so a
    // fallback that duplicates a match is dropped.
    return (matched + popularFallback).distinctBy { it.stableKey }
}
