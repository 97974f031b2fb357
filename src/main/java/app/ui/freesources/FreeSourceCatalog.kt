/*
 * Builds the fixed list of catalogue entries that ship with the app, each an IptvItem that carries
 * its own licence, author and attribution text alongside the usual title, category and genres.
 * Every entry has source type FREE_LEGAL and userProvided false, and every streamId starts with
 * "free-", with the five ids distinct from one another. One entry is a live item and four are
 * movies. Only the second entry sets streamUrl, containerExtension and directPlaybackAllowed; the
 * others omit those arguments and take IptvItem's defaults, while all five carry a sourcePageUrl.
 */
package app.ui.freesources

import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvItem

/**
 * The free, legal sources bundled with the app, so it works without an IPTV provider. Direct
 * playback is set only where the licence clearly allows it and a stream URL is known; the others
 * open their official page.
 */
object FreeSourceCatalog {
    /**
     * Licence link shared by the three entries under CC BY 3.0; the CC BY 2.5 entry writes its own
     * URL inline, and the live entry sets no licence URL and marks its rightsStatus PUBLIC_DOMAIN
     * instead of CREATIVE_COMMONS.
     */
    private const val CC_BY_3 = "https://creativecommons.org/licenses/by/3.0/"

    /**
     * JvmStatic exposes bundledItems as a static method on FreeSourceCatalog, so Java callers need
     * not go through INSTANCE. The expression body calls listOf again on each call, so every call
     * builds new IptvItem objects in the same fixed order: the live entry first, then the four
     * movies. Nothing is cached, and nothing is read from disk or network, so the result is the
     * same on every call and does not depend on connectivity.
     */
    @JvmStatic
    fun bundledItems(): List<IptvItem> = listOf(
        IptvItem(
            streamId = "free-nasa-live",
            title = "NASA Live",
            description = "Public NASA livestream: launches, spacewalks and mission coverage.",
            categoryName = "Public livestreams",
            contentType = ContentType.LIVE,
            genres = listOf("Science", "Documentary"),
            sourceType = "FREE_LEGAL",
            sourceProvider = "NASA",
            sourcePageUrl = "https://www.nasa.gov/live/",
            licenseType = "Public domain (U.S. government work)",
            author = "NASA",
            attributionText = "Courtesy of NASA.",
            commercialUseAllowed = true,
            userProvided = false,
            rightsStatus = "PUBLIC_DOMAIN",
        ),
        IptvItem(
            streamId = "free-big-buck-bunny",
            title = "Big Buck Bunny",
            description = "A giant rabbit takes on three bullying rodents in this Blender open movie.",
            categoryName = "Open movies",
            streamUrl = "https://download.blender.org/peach/bigbuckbunny_movies/BigBuckBunny_320x180.mp4",
            containerExtension = "mp4",
            year = "2008",
            contentType = ContentType.MOVIE,
            genres = listOf("Animation", "Comedy"),
            sourceType = "FREE_LEGAL",
            sourceProvider = "Blender Foundation",
            sourcePageUrl = "https://peach.blender.org/",
            licenseType = "CC BY 3.0",
            licenseUrl = CC_BY_3,
            author = "Blender Foundation",
            attributionText = "Big Buck Bunny (c) 2008 Blender Foundation, peach.blender.org, CC BY 3.0.",
            commercialUseAllowed = true,
            directPlaybackAllowed = true,
            userProvided = false,
            rightsStatus = "CREATIVE_COMMONS",
        ),
        IptvItem(
            streamId = "free-sintel",
            title = "Sintel",
            description = "A girl searches for the baby dragon she befriended. Blender open movie.",
            categoryName = "Open movies",
            year = "2010",
            contentType = ContentType.MOVIE,
            genres = listOf("Animation", "Fantasy"),
            sourceType = "FREE_LEGAL",
            sourceProvider = "Blender Foundation",
            sourcePageUrl = "https://durian.blender.org/",
            licenseType = "CC BY 3.0",
            licenseUrl = CC_BY_3,
            author = "Blender Foundation",
            attributionText = "Sintel (c) 2010 Blender Foundation, durian.blender.org, CC BY 3.0.",
            commercialUseAllowed = true,
            userProvided = false,
            rightsStatus = "CREATIVE_COMMONS",
        ),
        IptvItem(
            streamId = "free-tears-of-steel",
            title = "Tears of Steel",
            description = "Science fiction short about saving the world from robots, made with Blender.",
            categoryName = "Open movies",
            year = "2012",
            contentType = ContentType.MOVIE,
            genres = listOf("Science Fiction"),
            sourceType = "FREE_LEGAL",
            sourceProvider = "Blender Foundation",
            sourcePageUrl = "https://mango.blender.org/",
            licenseType = "CC BY 3.0",
            licenseUrl = CC_BY_3,
            author = "Blender Foundation",
            attributionText = "Tears of Steel (c) 2012 Blender Foundation, mango.blender.org, CC BY 3.0.",
            commercialUseAllowed = true,
            userProvided = false,
            rightsStatus = "CREATIVE_COMMONS",
        ),
        IptvItem(
            streamId = "free-elephants-dream",
            title = "Elephants Dream",
            description = "Two characters explore a strange mechanical world. The first Blender open movie.",
            categoryName = "Open movies",
            year = "2006",
            contentType = ContentType.MOVIE,
            genres = listOf("Animation"),
            sourceType = "FREE_LEGAL",
            sourceProvider = "Blender Foundation",
            sourcePageUrl = "https://orange.blender.org/",
            licenseType = "CC BY 2.5",
            licenseUrl = "https://creativecommons.org/licenses/by/2.5/",
            author = "Blender Foundation",
            attributionText = "Elephants Dream (c) 2006 Blender Foundation, orange.blender.org, CC BY 2.5.",
            commercialUseAllowed = true,
            userProvided = false,
            rightsStatus = "CREATIVE_COMMONS",
        ),
    )
}
