/*
 * Immutable, Java-serializable friendship record; otherUser is nullable, so readers must handle
 * its absence.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class SocialFriendship(
    val id: String,
    val status: String,
    val direction: String,
    val otherUser: SocialUser?
) : Serializable
