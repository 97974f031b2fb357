/*
 * Refreshes the cached IPTV catalog for movies, series and live channels, in that order, as a
 * WorkManager coroutine job. doWork reads the saved credentials and the current profile, then
 * calls loadItems for each type. loadItems fetches categories and streams through the Xtream
 * client, fills in missing category names, and drops items that match hidden keywords and, for
 * kids profiles, adult titles. Each fetched list is saved to CatalogStore and, when the sync
 * client is configured, uploaded under a 30-second timeout. A transport failure stops the loop and
 * asks WorkManager to retry, leaving the cached data in place.
 */
package com.example.aiiptvviewer.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.browse.CatalogStore
import app.browse.CategorySyncStore
import app.browse.KeywordFilter
import app.hub.AiSyncClient
import app.hub.XtreamApiClient
import app.prefs.PreferencesStore
import app.sync.CatalogFetchResult
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCategory
import com.example.aiiptvviewer.data.model.IptvItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class CatalogRefreshWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val context = applicationContext
        // Without saved credentials nothing can be fetched, so the work ends with a failure result
        // that carries a message.
        val credentials = PreferencesStore(context, 4).getCredentials()
            ?: return Result.failure(failureResult("No IPTV login saved."))
        // Only the profile's kids flag is used, and it decides in loadItems whether adult titles
        // are filtered out.
        val currentProfile = PreferencesStore(context, 6).getCurrentProfile()

        val catalogStore = CatalogStore(context)
        val categorySyncStore = CategorySyncStore(context)
        val keywordFilter = KeywordFilter(context)
        val xtreamApiClient = XtreamApiClient(credentials)
        val aiSyncClient = AiSyncClient(
            serverUrl = credentials.syncServerUrl,
            username = credentials.syncServerUsername,
            password = credentials.syncServerPassword,
            accessToken = credentials.syncServerToken
        )

        return try {
            reportProgress("Starting catalog refresh...")

            val allSyncedTypes = listOf(ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE)
            var hadTransportFailure = false
            val syncedCounts = linkedMapOf<ContentType, Int>()

            for (type in allSyncedTypes) {
                val label = contentTypeLabel(type)
                reportProgress("Refreshing $label...")

                // The attempt time is written before the fetch, so it is recorded even when the
                // fetch fails and nothing is saved for this type.
                catalogStore.prefs
                    .edit()
                    .putLong(CatalogStore.lastRefreshAttemptKey(type), System.currentTimeMillis())
                    .apply()

                val fetchResult = loadItems(
                    xtreamApiClient = xtreamApiClient,
                    categorySyncStore = categorySyncStore,
                    keywordFilter = keywordFilter,
                    contentType = type,
                    kidsProfile = currentProfile.isKidsProfile,
                    progress = { message -> reportProgress(message) }
                )

                // On a transport failure the stored items for this type stay untouched, and only
                // their current count is reported, or 0 if counting throws. The break skips the
                // remaining types: a failure on SERIES means LIVE is not tried in this run.
                if (fetchResult.transportFailure) {
                    val count = runCatching { catalogStore.getCount(type) }.getOrDefault(0)
                    syncedCounts[type] = count
                    hadTransportFailure = true
                    reportProgress("Could not refresh $label; keeping $count cached.")
                    break
                }

                // An empty list is still saved and marked synced here, for example when the user
                // configured categories but selected none.
                catalogStore.saveItems(type, fetchResult.items)
                catalogStore.markSynced(type)
                val count = catalogStore.getCount(type)
                syncedCounts[type] = count
                reportProgress("Saved $count $label.")

                // Nothing is uploaded for an empty list, and an upload problem never changes the
                // worker's result.
                if (aiSyncClient.isConfigured() && fetchResult.items.isNotEmpty()) {
                    reportProgress("Syncing $count $label to server...")
                    // A timeout or a failed upload only skips the server sync.
                    val syncResult: kotlin.Result<Any?> = try {
                        withTimeout(30_000L) {
                            aiSyncClient.syncItems(fetchResult.items)
                        }
                    } catch (e: Throwable) {
                        kotlin.Result.failure(e)
                    }
                    syncResult.exceptionOrNull()?.let { error ->
                        reportProgress("Server sync skipped: ${error.message}")
                    }
                }
            }

            // A retry lets WorkManager run the whole refresh again later. On success, any type
            // missing from syncedCounts is reported as 0.
            if (hadTransportFailure) {
                Result.retry()
            } else {
                reportProgress("Catalog refreshed.")
                Result.success(
                    workDataOf(
                        "message" to "Catalog refreshed.",
                        "movies" to (syncedCounts[ContentType.MOVIE] ?: 0),
                        "series" to (syncedCounts[ContentType.SERIES] ?: 0),
                        "live" to (syncedCounts[ContentType.LIVE] ?: 0)
                    )
                )
            }
        } catch (throwable: Throwable) {
            // Cancellation is rethrown so that stopping the worker is not turned into a failure
            // result.
            if (throwable is CancellationException) throw throwable
            Result.failure(failureResult(throwable.message ?: "Catalog refresh failed."))
        }
    }

    private suspend fun loadItems(
        xtreamApiClient: XtreamApiClient,
        categorySyncStore: CategorySyncStore,
        keywordFilter: KeywordFilter,
        contentType: ContentType,
        kidsProfile: Boolean,
        progress: suspend (String) -> Unit
    ): CatalogFetchResult {
        val label = contentTypeLabel(contentType)
        var transportFailure = false
        progress("Loading $label categories...")
        val configuredIds = categorySyncStore.getConfiguredCategoryKeys(contentType)
        // This flag tells apart "never configured", which downloads everything, from "configured
        // with no categories", which downloads nothing.
        val hasConfigured = categorySyncStore.prefs.getBoolean(
            CategorySyncStore.configuredKey(contentType),
            false
        )
        // A failed category request leaves categoryMap empty, but any configured ids are still
        // fetched below under placeholder names.
        val categories = try {
            withContext(Dispatchers.IO) {
                xtreamApiClient.getCategories(contentType)
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            transportFailure = true
            emptyList()
        }
        // Returns before any stream request, yet it still passes on a category-fetch failure, so
        // doWork may retry instead of saving the empty list.
        if (hasConfigured && configuredIds.isEmpty()) {
            return CatalogFetchResult(emptyList(), transportFailure)
        }
        val categoryMap = categories.associateBy { it.categoryId }
        val allItems = if (configuredIds.isEmpty()) {
            // Without a configured selection, every stream of the type comes in one request.
            progress("Refreshing $label: Downloading all (this may take a while)...")
            try {
                withContext(Dispatchers.IO) {
                    xtreamApiClient.getStreams(contentType, null, null)
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                transportFailure = true
                emptyList()
            }
        } else {
            val itemsList = mutableListOf<IptvItem>()
            val categoryList = configuredIds.toList()
            for ((index, categoryId) in categoryList.withIndex()) {
                // Stopping mid-loop marks the result as a transport failure, so doWork keeps the
                // cached list and does not save a partial one.
                if (this.isStopped) {
                    transportFailure = true
                    break
                }
                // A configured id that the server did not return is shown in progress text as
                // "Category <id>".
                val category = categoryMap[categoryId] ?: IptvCategory(
                    categoryId = categoryId,
                    categoryName = "Category $categoryId",
                    contentType = contentType
                )
                progress("Refreshing $label: ${category.categoryName} (${index + 1}/${categoryList.size})")
                
                // One failing category adds no items and the loop goes on. Because the flag is
                // set, doWork still discards the whole list.
                val categoryItems = try {
                    withContext(Dispatchers.IO) {
                        xtreamApiClient.getStreams(contentType, null, category)
                    }
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    transportFailure = true
                    emptyList()
                }
                itemsList.addAll(categoryItems)
                progress("Refreshing $label: ${itemsList.size} items loaded...")
            }
            itemsList
        }
        
        // The name is filled in only when an item has a category id but no name. If that id is not
        // in categoryMap, the name stays null.
        val itemsWithCategoryNames = allItems.map { item ->
            if (item.categoryName.isNullOrBlank() && !item.categoryId.isNullOrBlank()) {
                val cat = categoryMap[item.categoryId]
                item.copy(categoryName = cat?.categoryName)
            } else {
                item
            }
        }

        // Hidden keywords apply to every profile. The adult check runs only when kidsProfile is
        // true.
        return CatalogFetchResult(
            itemsWithCategoryNames.filter { item ->
                !keywordFilter.matchesHiddenKeyword(
                    item.title,
                    item.categoryName
                ) &&
                    (!kidsProfile || !KeywordFilter.isAdultTitle(item.categoryName, item.title))
            },
            transportFailure
        )
    }

    /**
     * Progress is published only while the worker runs. Errors from setProgress are swallowed so
     * that reporting can never fail the refresh.
     */
    private suspend fun reportProgress(message: String) {
        if (!this.isStopped) {
            runCatching { setProgress(failureResult(message)) }
        }
    }

    companion object {
        /**
         * The label only appears in progress text.
         */
        fun contentTypeLabel(type: ContentType): String = when (type) {
            ContentType.MOVIE -> "movies"
            ContentType.SERIES -> "series"
            ContentType.LIVE -> "live channels"
            ContentType.EPISODE -> "episodes"
            ContentType.ACTION -> "items"
        }

        /**
         * Builds single-key Data under "message". It is used for failure output and also for
         * progress updates.
         */
        private fun failureResult(message: String): Data = workDataOf("message" to message)
    }
}
