/*
 * Loads the home sections for a profile and returns an empty list if loadHomeSections throws
 * anything.
 */
package app.home

import com.example.aiiptvviewer.data.model.IptvItem
import com.example.aiiptvviewer.data.model.UserProfile

suspend fun syncProfile(service: MainFragment, profile: UserProfile, all_items: List<IptvItem>) =
        try {
                service.loadHomeSections(profile, all_items)
        } catch (e: Throwable) {
                emptyList()
        }
