/*
 * One catalog category: its id, display name and content type.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class IptvCategory(
    val categoryId: String,
    val categoryName: String,
    val contentType: ContentType
) : Serializable
