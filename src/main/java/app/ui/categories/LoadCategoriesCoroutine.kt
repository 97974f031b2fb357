/*
 * Fetches movie, series and live categories through an Xtream API client on the IO dispatcher,
 * then builds one checklist section per type in the activity's content layout. Each section has a
 * title, a count line, a search box, Select All and Clear buttons, and one checkbox per category
 * that starts checked or not from the saved sync settings. A single rows list per section is
 * shared by the filter watcher, the summary updates and the activity's categoryRows map. A wrapper
 * class exposes the load as a suspend block that can be launched.
 */
package app.ui.categories

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import app.ai.sync.ItemComparator
import app.browse.CategorySyncStore
import app.hub.XtreamApiClient
import com.example.aiiptvviewer.data.model.ContentType
import com.example.aiiptvviewer.data.model.IptvCategory
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.ui.categories.CategoryManagementActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.ButtonStyle
import ui.Widgets

internal suspend fun CategoryManagementActivity.loadCategoriesCoroutine(credentials: IptvCredentials) {
        val apiClient = XtreamApiClient(credentials)
        // Types are fetched one after another, and an exception for any one of them sends control
        // to onFailure, so no section is built.
        runCatching {
            listOf(ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE).associateWith { type ->
                withContext(Dispatchers.IO) {
                    apiClient.getCategories(type)
                }
            }
        }.onSuccess { grouped ->
            contentLayout.removeViews(2, contentLayout.childCount - 2)
            if (!grouped.values.any { it.isNotEmpty() }) {
                showMessage("No provider categories were returned. Check IPTV login details or try refreshing later.")
                // onSuccess is inline, so this return leaves loadCategoriesCoroutine itself and no
                // sections or bottom buttons are added.
                return
            }
            grouped.forEach { (type, categories) ->
                val title = when (type) {
                    ContentType.MOVIE -> "Movies"
                    ContentType.SERIES -> "TV Shows"
                    ContentType.LIVE -> "Live TV"
                    else -> type.name
                }
                val section = Widgets.createCardLayout(this@loadCategoriesCoroutine)
                contentLayout.addView(section, Widgets.createDefaultMarginParams(this@loadCategoriesCoroutine, 18, 2))
                val titleText = TextView(this@loadCategoriesCoroutine).apply {
                    text = title
                    textSize = 24f
                    setTextColor(Color.WHITE)
                    setPadding(0, 0, 0, 8)
                }
                section.addView(titleText, Widgets.createFullWidthParams())
                // The saved selection only applies once the user has stored one for this type
                val restrictToSaved = categorySyncStore.prefs.getBoolean(CategorySyncStore.configuredKey(type), false)
                // These saved keys are compared with each category's categoryId when the
                // checkboxes are built.
                val savedKeys = categorySyncStore.getConfiguredCategoryKeys(type)
                // This list is shared by reference with the filter watcher, the checkbox
                // listeners, the buttons and categoryRows, so each of them sees rows that are
                // added after it was created.
                val rows = mutableListOf<Pair<IptvCategory, CheckBox>>()
                val countText = TextView(this@loadCategoriesCoroutine).apply {
                    textSize = 14f
                    setTextColor(Color.LTGRAY)
                    setPadding(0, 0, 0, 8)
                }
                section.addView(countText, Widgets.createFullWidthParams())
                val searchInput = Widgets.createEditText(
                    1,
                    this@loadCategoriesCoroutine,
                    "Search ${title} categories",
                ).apply {
                    addTextChangedListener(CategoryFilterWatcher(countText, this@loadCategoriesCoroutine, rows))
                }
                section.addView(
                    searchInput,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ).apply { setMargins(0, 0, 0, Widgets.dpToPx(this@loadCategoriesCoroutine, 10)) },
                )
                val actionRow = LinearLayout(this@loadCategoriesCoroutine).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                }
                // Both buttons are created with empty click handlers, and the real handlers are
                // set once every row exists.
                val selectAllButton = Widgets.createButton(
                    this@loadCategoriesCoroutine,
                    "Select All",
                    ButtonStyle.SECONDARY,
                ) {}
                val clearButton = Widgets.createButton(this@loadCategoriesCoroutine, "Clear", ButtonStyle.SECONDARY) {}
                actionRow.addView(
                    selectAllButton,
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                        setMargins(0, 0, Widgets.dpToPx(this@loadCategoriesCoroutine, 8), 0)
                    },
                )
                actionRow.addView(
                    clearButton,
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
                )
                section.addView(actionRow, Widgets.createFullWidthParams())
                // A checkbox starts checked unless a selection was saved for this type; in that
                // case only saved ids are checked, so saved keys holding only 12 check just the
                // category with id 12.
                categories.sortedWith(ItemComparator(8)).forEach { category ->
                    val checked = !restrictToSaved || savedKeys.contains(category.categoryId)
                    val checkBox = CheckBox(this@loadCategoriesCoroutine).apply {
                        text = category.categoryName
                        isChecked = checked
                        textSize = 18f
                        setTextColor(Color.WHITE)
                        buttonTintList = ColorStateList.valueOf(Color.WHITE)
                        setPadding(12, 8, 12, 8)
                        // Every toggle, whether by the user or by Select All and Clear, refreshes
                        // the count line.
                        setOnCheckedChangeListener { _, _ ->
                            CategoryManagementActivity.updateSummary(countText, rows)
                        }
                    }
                    rows += category to checkBox
                    section.addView(checkBox, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ))
                }
                // Setting isChecked fires the change listener on each box whose state changes, and
                // the extra updateSummary call refreshes the count even when none did.
                selectAllButton.setOnClickListener {
                    rows.forEach { (_, checkBox) -> checkBox.isChecked = true }
                    CategoryManagementActivity.updateSummary(countText, rows)
                }
                clearButton.setOnClickListener {
                    rows.forEach { (_, checkBox) -> checkBox.isChecked = false }
                    CategoryManagementActivity.updateSummary(countText, rows)
                }
                // Records this section's category and checkbox pairs under its content type in the
                // activity's categoryRows map.
                categoryRows[type] = rows
                // Sets the initial count text once all rows are in place.
                CategoryManagementActivity.updateSummary(countText, rows)
            }
            // The save and use-all buttons are added once, after all the sections, not once per
            // type.
            contentLayout.addView(
                Widgets.createButton(this@loadCategoriesCoroutine, "Save Selected Categories", ButtonStyle.PRIMARY) {
                    savePreferences()
                },
                Widgets.createDefaultMarginParams(this@loadCategoriesCoroutine, 10, 2),
            )
            contentLayout.addView(
                Widgets.createButton(this@loadCategoriesCoroutine, "Use All Categories", ButtonStyle.SECONDARY) {
                    // Use All ignores the checkbox state: it allows every category in the store,
                    // reports RESULT_OK and closes the activity.
                    categorySyncStore.allowAllCategories()
                    setResult(Activity.RESULT_OK)
                    finish()
                },
                Widgets.createLayoutParams(this@loadCategoriesCoroutine, 820),
            )
        }.onFailure { error ->
            contentLayout.removeViews(2, contentLayout.childCount - 2)
            showMessage(error.message ?: "Could not load categories.")
        }
    }

/** loadCategoriesCoroutine as a launchable block (CategoryManagementActivity.onCreate). */
class LoadCategoriesCoroutine(
    private val credentials: IptvCredentials,
    private val activity: CategoryManagementActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; invoking the block just runs loadCategoriesCoroutine with the
     * stored credentials on the stored activity.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.loadCategoriesCoroutine(credentials)
}
