/*
 * Immutable value describing a scheduled group viewing of one catalog item, tying its title and
 * status to a room, a creator and a list of invites.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class ViewingParty(
    val id: String,
    val title: String,
    val status: String,
    val scheduledFor: Long = 0L,
    val catalogKey: String? = null,
    val catalogTitle: String,
    val catalogType: String? = null,
    val room: SocialRoom?,
    val createdBy: SocialUser?,
    val invites: List<ViewingPartyInvite> = emptyList(),
) : Serializable
