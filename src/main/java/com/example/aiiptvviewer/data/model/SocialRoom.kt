/*
 * Holds one chat room's data as a Java-serializable value; catalog details, last message and
 * counters default to null or zero, so callers can omit them.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class SocialRoom(
    val id: String,
    val roomType: String,
    val catalogItemId: String? = null,
    val catalogTitle: String? = null,
    val catalogType: String? = null,
    val posterUrl: String? = null,
    val title: String,
    val lastMessage: String? = null,
    val updatedAt: Long = 0,
    val unreadCount: Int = 0,
    val participantCount: Int = 0
) : Serializable
