/*
 * Lists the five kinds an item or category can have.
 */
package com.example.aiiptvviewer.data.model

import java.util.Locale

enum class ContentType {
    LIVE,
    MOVIE,
    SERIES,
    EPISODE,
    ACTION;

    // The lower-case name the hub and the phone dashboard use, e.g. "series".
    fun wireValue(): String = name.lowercase(Locale.ROOT)
}
