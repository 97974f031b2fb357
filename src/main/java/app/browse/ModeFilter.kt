/*
 * Maps a ranked insight to a copy of its item. An existing sourceLabel is kept; otherwise one is
 * built from mode, grade and tags.
 */
package app.browse

import com.example.aiiptvviewer.data.model.IptvItem

/**
 * The item of a ranked insight as an AI-mode pick, labelled (when it has no label of its own)
 * with the mode, the grade and the strengths, e.g. "Picked for quality · Grade A · Playable · HD".
 */
class ModeFilter(private val mode: String, private val variant: Int) : (QualityInsight) -> IptvItem {
    /**
     * Only sourceLabel changes. With no tags the label ends at the grade, e.g. "Picked for quality
     * · Grade A".
     */
    override fun invoke(insight: QualityInsight): IptvItem = insight.item.copy(
        sourceLabel = insight.item.sourceLabel
            ?: (listOf("Picked for $mode", "Grade ${insight.grade}") + insight.tags).joinToString(" · "),
    )
}
