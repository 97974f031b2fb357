/*
 * Greedily picks up to limit candidates. After each pick, the rest are scored again according to
 * how many picks already share their main genre. A limit of 0 or less returns an empty list.
 */
package app.rank

import discovery.DiscoveryCandidate
import java.util.Locale

/**
 * Genre keys and the re-ranking of discovery picks: best score first, with a small penalty for
 * each pick already taken that shares the candidate's main genre, so a batch mixes genres.
 */
object GenreNormalizer {
    private const val REPEAT_PENALTY = 0.05

    // "Sci-Fi & Fantasy " -> "sci fi fantasy"
    @JvmStatic
    fun normalize(genre: String): String =
        genre.lowercase(Locale.ROOT).replace("&", " ").replace(Regex("[^a-z0-9]+"), " ").trim()

    @JvmStatic
    fun rerank(limit: Int, candidates: List<DiscoveryCandidate>): ArrayList<DiscoveryCandidate> {
        val remaining = candidates.toMutableList()
        val picked = ArrayList<DiscoveryCandidate>()
        val genreCounts = HashMap<String, Int>()
        while (picked.size < limit && remaining.isNotEmpty()) {
            // Take drama 0.90, drama 0.88 and comedy 0.86 with a limit of 2. Drama 0.90 is picked
            // first. Comedy comes next, because the second drama now scores 0.88 - 0.05 = 0.83.
            // Ties go to the earlier candidate.
            val best = remaining.maxBy { it.score - REPEAT_PENALTY * (genreCounts[mainGenre(it)] ?: 0) }
            remaining.remove(best)
            picked.add(best)
            genreCounts.merge(mainGenre(best), 1, Int::plus)
        }
        return picked
    }

    /**
     * Candidates with no non-blank genre all share the "" key, so they penalize each other.
     */
    private fun mainGenre(candidate: DiscoveryCandidate): String =
        candidate.item.genres.map(::normalize).firstOrNull { it.isNotBlank() } ?: ""
}
