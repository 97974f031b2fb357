/*
 * Holds one catalog entry as a mutable, serializable record: its stream and artwork links, watch
 * progress, watchlist state, external metadata ids, and source and rights fields. Computed
 * properties derive a progress percentage, whether the entry can be played, and two identity keys.
 * Both keys use a non-blank serverStableKey when one is set, and otherwise build a key from the
 * provider account, content type and stream or episode coordinates.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class IptvItem(
    var id: Long = 0,
    var streamId: String = "",
    var title: String = "",
    var description: String = "",
    var categoryId: String? = null,
    var categoryName: String? = null,
    var coverUrl: String? = null,
    var backdropUrl: String? = null,
    var streamUrl: String? = null,
    var containerExtension: String? = null,
    var rating: String? = null,
    var year: String? = null,
    var contentType: ContentType = ContentType.MOVIE,
    var actionKey: String? = null,
    var durationMs: Long = 0,
    var positionMs: Long = 0,
    var lastWatchedAtMs: Long = 0,
    var addedAtMs: Long = 0,
    var watchlistAddedAtMs: Long = 0,
    var watchlistSource: String? = null,
    var watchedCount: Int = 0,
    var completed: Boolean = false,
    var metadataProvider: String? = null,
    var metadataId: String? = null,
    var serverStableKey: String? = null,
    var traktSlug: String? = null,
    var traktType: String? = null,
    var imdbId: String? = null,
    var tmdbId: String? = null,
    var genres: List<String> = emptyList(),
    var runtimeMinutes: Int? = null,
    var seasonCount: Int? = null,
    var episodeCount: Int? = null,
    var certification: String? = null,
    var qualityScore: Double? = null,
    var seasonNumber: Int? = null,
    var episodeNumber: Int? = null,
    var parentSeriesId: String? = null,
    var parentSeriesTitle: String? = null,
    var sourceLabel: String? = null,
    var subtitleUrl: String? = null,
    var providerAccountId: String? = null,
    var sourceType: String = "USER_IPTV",
    var sourceProvider: String? = null,
    var sourcePageUrl: String? = null,
    var licenseType: String? = null,
    var licenseUrl: String? = null,
    var author: String? = null,
    var attributionText: String? = null,
    var commercialUseAllowed: Boolean = false,
    var directPlaybackAllowed: Boolean = false,
    var embedOnly: Boolean = false,
    var userProvided: Boolean = true,
    var rightsVerifiedAt: Long = 0,
    var rightsStatus: String = "USER_PROVIDED",
    var downloadAllowed: Boolean = false
) : Serializable {
    // The product positionMs * 100 is a Long and is divided with truncation, then clamped. For
    // example, 45_000 of 90_000 ms gives 50, and a negative position gives 0. A duration of zero
    // or below returns 0 and avoids dividing by zero.
    val progressPercent: Int
        get() = if (durationMs <= 0) {
            0
        } else {
            (positionMs * 100 / durationMs).coerceIn(0, 100).toInt()
        }

    // An ACTION entry is never playable, even when it has a URL.
    val isPlayable: Boolean get() = contentType != ContentType.ACTION && !streamUrl.isNullOrBlank()

    // Non-episodes and episodes without a parent series id yield null. A missing season or episode
    // number becomes 0.
    val episodeIdentityKey: String?
        get() = when {
            contentType != ContentType.EPISODE -> null
            !serverStableKey.isNullOrBlank() -> serverStableKey
            parentSeriesId.isNullOrBlank() -> null
            else -> {
                // A provider id that is only whitespace trims to empty and is dropped. For
                // example, " acc ", series "s1", season 2 and no episode number give
                // "acc:EPISODE:s1:2:0".
                val providerPrefix = providerAccountId?.trim().takeUnless { it.isNullOrEmpty() }?.let { "$it:" } ?: ""
                "${providerPrefix}EPISODE:${parentSeriesId.orEmpty().trim()}:${seasonNumber ?: 0}:${episodeNumber ?: 0}"
            }
        }

    // Never null. For episodes it also appends streamId, so it can differ from episodeIdentityKey.
    // A MOVIE with streamId "42" and no provider gives "MOVIE:42".
    val stableKey: String
        get() = serverStableKey?.takeIf { it.isNotBlank() } ?: run {
            // Unlike episodeIdentityKey, the provider id and series id are used untrimmed here
            val providerPrefix = providerAccountId?.takeUnless { it.isBlank() }?.let { "$it:" } ?: ""
            // An episode without a parent series id falls to the generic form, as in
            // "EPISODE:streamId".
            if (contentType == ContentType.EPISODE && !parentSeriesId.isNullOrBlank()) {
                "${providerPrefix}EPISODE:$parentSeriesId:${seasonNumber ?: 0}:${episodeNumber ?: 0}:$streamId"
            } else {
                "${providerPrefix}${contentType.name}:$streamId"
            }
        }
}
