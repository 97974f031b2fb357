/*
 * Records one user's invitation to a viewing party, with a status of its own.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class ViewingPartyInvite(
    val id: String,
    val status: String,
    val user: SocialUser?,
) : Serializable
