/*
 * An immutable answer set. The lists, flags and time are constructor properties, while profileId
 * and language are declared in the body. So equals, hashCode, toString and copy ignore those two,
 * and the copy from normalized leaves them null.
 */
package app.browse

/**
 * A profile's taste answers (genres, moods, pacing, favourite titles), saved by PreferencesStore
 * under the profile id. completed means the questions were answered or skipped.
 */
data class PlaylistSession(
    @JvmField val genres: List<String> = emptyList(),
    @JvmField val moods: List<String> = emptyList(),
    @JvmField val pacing: List<String> = emptyList(),
    @JvmField val favoriteTitles: List<String> = emptyList(),
    @JvmField val completed: Boolean = false,
    @JvmField val skipped: Boolean = false,
    @JvmField val updatedAtMs: Long = 0L,
) {
    // The profile and language the answers are sent for (home AI rows); not part of the saved answers.
    var profileId: String? = null
    var language: String? = null

    // Entries trimmed, blanks and repeats dropped; a negative time becomes 0.
    fun normalized(): PlaylistSession = copy(
        genres = clean(genres),
        moods = clean(moods),
        pacing = clean(pacing),
        favoriteTitles = clean(favoriteTitles),
        updatedAtMs = updatedAtMs.coerceAtLeast(0L),
    )

    /**
     * completed and skipped don't count here, so a skipped session with empty lists gives false.
     */
    fun hasPreferences(): Boolean =
        genres.isNotEmpty() || moods.isNotEmpty() || pacing.isNotEmpty() || favoriteTitles.isNotEmpty()

    /**
     * Example: [" Drama", "Drama ", ""] gives ["Drama"], because trimming runs before the blank
     * filter and distinct.
     */
    private fun clean(values: List<String>): List<String> =
        values.map { it.trim() }.filter { it.isNotBlank() }.distinct()
}
