/*
 * Immutable, Java-serializable message record tied to a room and a sender.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

/**
 * Only clientMessageId and sharePayload may be omitted; both default to null.
 */
data class SocialMessage(
    val id: String,
    val clientMessageId: String? = null,
    val roomId: String,
    val senderUserId: String,
    val senderDisplayName: String,
    val messageType: String,
    val text: String,
    val createdAt: Long,
    val sharePayload: String? = null
) : Serializable
