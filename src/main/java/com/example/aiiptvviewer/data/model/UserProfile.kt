/*
 * Profile with an id and a name; the kids flag defaults to false, and both server fields default
 * to null.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class UserProfile(
    val id: String,
    val name: String,
    val isKidsProfile: Boolean = false,
    val serverProfileId: String? = null,
    val serverUsername: String? = null
) : Serializable
