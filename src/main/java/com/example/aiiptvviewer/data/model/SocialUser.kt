/*
 * User identity and presence; only id and displayName are required, and the other fields default
 * to null or zero.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class SocialUser(
    val id: String,
    val displayName: String,
    val username: String? = null,
    val avatarUrl: String? = null,
    val status: String? = null,
    val lastSeenAt: Long = 0
) : Serializable
