/*
 * Groups the required server login fields with optional sync-server and Trakt fields into one
 * immutable, Java-serializable value.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

/**
 * Only serverUrl, username, password and userId must be given; every other field defaults to null.
 */
data class IptvCredentials(
    val serverUrl: String,
    val username: String,
    val password: String,
    val syncServerUrl: String? = null,
    val syncServerUsername: String? = null,
    val syncServerPassword: String? = null,
    val syncServerToken: String? = null,
    val traktClientId: String? = null,
    val traktClientSecret: String? = null,
    val traktAccessToken: String? = null,
    val traktRefreshToken: String? = null,
    val userId: String
) : Serializable
