/*
 * Builds and runs a settings screen entirely in code, with one card per SettingsCategory of which
 * only the selected card is visible, a category picker (a side column when the screen is at least
 * 800dp wide, a horizontal strip otherwise) and a status row at the bottom. Panel builders fill
 * the cards and assign the activity's lateinit inputs, so onCreate must build every section before
 * populateFields loads stored credentials into them and saved drafts overwrite those values. A
 * save passes through readCredentials, which validates the fields of one scope, and then
 * saveCredentials, which may first ask for a compliance confirmation before it writes to the
 * credential store. Hub reachability is checked in settingsScope coroutines, where a counter lets
 * only the newest check update the status line, and syncHubWatchlist merges the Hub watchlist into
 * local storage.
 */
package com.example.aiiptvviewer.ui.settings

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.example.aiiptvviewer.R
import com.example.aiiptvviewer.data.model.IptvCredentials
import com.example.aiiptvviewer.data.model.SocialTerms
import com.example.aiiptvviewer.data.model.UserProfile
import com.example.aiiptvviewer.ui.web.WebSearchActivity
import events.LibraryEvents
import app.browse.CatalogStore
import app.hub.AiSyncClient as HubClient
import app.hub.BaseUrlResolver
import app.hub.ConnectionState as HubState
import app.hub.Presentation as HubStatus
import app.hub.HubUrls
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.settings.actions.LabeledInput as LabeledField
import app.settings.actions.CredentialScope as SaveScope
import app.settings.actions.SettingsPanelBuilder
import app.settings.actions.SettingsDeferredCall
import app.settings.actions.SettingsPostRunnable
import app.ai.sync.CompliancePrefsClickListener
import app.dispatch.TaskDispatcher
import app.session.SessionHooks
import app.settings.actions.SettingsCategory
import app.sync.SyncOutbox as SnapshotStore
import app.prefs.PreferencesStore as LocalStore
import app.browse.WatchRepository as WatchSync
import ui.ButtonStyle as ButtonTone
import ui.EdgeToEdgeActivity
import ui.Widgets

class SettingsActivity : EdgeToEdgeActivity() {
    /**
     * Opened in onCreate with LocalStore(this, 4); loadCredentials, saveCredentials and its prefs,
     * which hold syncIntervalDays, are all reached through this one instance.
     */
    lateinit var credentialStore: LocalStore
    /**
     * None of these EditTexts is created in this class; the panel builders assign them.
     * populateFields, readCredentials, checkHubConnection and the draft save and restore all read
     * them, so they must be set before any of those run, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iptvUrlInput: EditText
    lateinit var iptvUsernameInput: EditText
    lateinit var iptvPasswordInput: EditText
    lateinit var serverUrlInput: EditText
    lateinit var serverUsernameInput: EditText
    lateinit var serverPasswordInput: EditText
    lateinit var traktClientIdInput: EditText
    lateinit var traktClientSecretInput: EditText
    lateinit var traktAccessTokenInput: EditText
    lateinit var traktRefreshTokenInput: EditText
    lateinit var refreshDaysInput: EditText
    /**
     * progressBar and messageView make up the bottom status row built in onCreate; every status
     * text, field errors included, reaches messageView through showMessage.
     */
    lateinit var progressBar: ProgressBar
    lateinit var messageView: TextView
    /**
     * The pairing spinner and message are not created in onCreate, so a panel must assign them
     * before setPairingStatus is called.
     */
    lateinit var pairingProgressBar: ProgressBar
    lateinit var pairingMessageView: TextView
    /**
     * Shown only while the status line holds something other than a blank text or the initial
     * "Ready.".
     */
    lateinit var statusDetailsButton: Button
    lateinit var scrollView: ScrollView
    lateinit var contentContainer: LinearLayout
    /**
     * Assigned only in the narrow layout; showCategory checks isInitialized before it scrolls the
     * picker, so in the wide layout that step is skipped.
     */
    lateinit var categoryPicker: HorizontalScrollView
    lateinit var hubCredentialFields: LinearLayout
    lateinit var traktCredentialFields: LinearLayout
    lateinit var hubCredentialToggle: Button
    lateinit var traktCredentialToggle: Button
    lateinit var completeTmdbLinkButton: Button
    /**
     * Assigned by a panel; checkHubConnection, onResume and updateHubStatus all return early until
     * it exists.
     */
    lateinit var hubConnectionStatusView: TextView
    /**
     * Nullable because no panel has to create it; updateHubStatus disables it while the Hub state
     * is CHECKING and enables it for every other state.
     */
    @JvmField var hubConnectButton: Button? = null
    /**
     * Both reveal flags survive recreation through onSaveInstanceState, and populateFields applies
     * them again to the panels that were just rebuilt.
     */
    @JvmField var hubCredentialsRevealed = false
    @JvmField var traktCredentialsRevealed = false
    /**
     * Set once in onCreate from screenWidthDp; it decides the picker layout, the focus directions
     * in linkFocusRoutes and the line limit of the status text.
     */
    var wideLayout = false
    /**
     * completeTmdbLinkButton is enabled only while this holds a non-blank value; it is kept across
     * recreation under settings.pendingTmdbToken.
     */
    @JvmField var pendingTmdbToken: String? = null
    /**
     * The Hub token has no input field, so it is kept here. readCredentials uses it as the token
     * for HUB and ALL saves, and checkHubConnection prefers it over the stored token.
     */
    var pairedServerToken: String? = null
    /**
     * Each check increments hubCheckCounter and cancels the previous job; a finished check writes
     * its status only if its request id still equals the counter, so an older, slower check never
     * overwrites a newer result.
     */
    var hubCheckJob: Job? = null
    var hubCheckCounter = 0
    /**
     * MainScope runs on the main dispatcher, so results from a Hub check can update views
     * directly; onDestroy cancels it.
     */
    @JvmField val settingsScope = MainScope()
    /**
     * LinkedHashMap keeps insertion order, which follows SettingsCategory.values(), the same order
     * in which the cards are stacked in contentContainer.
     */
    val categoryViews = LinkedHashMap<SettingsCategory, View>()
    /**
     * One list per category; a single onCreate builds only one picker, so each list normally holds
     * one button, and linkFocusRoutes uses the first.
     */
    val categoryButtons = LinkedHashMap<SettingsCategory, MutableList<Button>>()
    var selectedCategory = SettingsCategory.GENERAL

    /**
     * The field changes only when the key was written, so a draft missing from the bundle keeps
     * the value populateFields loaded, and a stored null becomes an empty field.
     */
    fun restoreDraftField(bundle: Bundle, key: String, field: EditText) {
        if (bundle.containsKey(key)) {
            val value = bundle.getString(key)
            field.setText(value ?: "")
        }
    }

    /**
     * Pulls up to 200 watchlist entries for the resolved Hub profile, merges them with the locally
     * available catalog items, queues a watch snapshot in the outbox and sends a library change
     * event. The result carries the merged count, or a failure when the client is not configured
     * or the fetch fails; on both failure paths no merge, queueing or event takes place.
     */
    @JvmName("syncHubWatchlist")
    suspend fun syncHubWatchlist(credentials: IptvCredentials): Result<Int> {
        val client = HubClient(
            credentials.syncServerUrl,
            credentials.syncServerUsername,
            credentials.syncServerPassword,
            credentials.syncServerToken,
        )
        if (!client.isConfigured()) {
            return Result.failure(IllegalStateException("AIIPTV Hub is not configured."))
        }
        // Profile lookup and any update to the server link go through this separate store instance
        // rather than credentialStore.
        val profileStore = LocalStore(this, 6)
        val profileId = resolveServerProfileId(
            client,
            profileStore,
            profileStore.getCurrentProfile(),
            credentials.syncServerUsername,
        )
        // A fetch error is returned unchanged, so the merge runs only on a successful list.
        val remoteResult = client.fetchList(profileId, "watchlist", 200)
        val error = remoteResult.exceptionOrNull()
        if (error != null) {
            return Result.failure(error)
        }
        val remoteItems = remoteResult.getOrThrow()
        val localEntries = CatalogStore(this).getAvailableItems()
        val watchSync = WatchSync(this)
        val merged = watchSync.mergeServerWatchlist(remoteItems, localEntries)
        // Queued rather than sent here; the snapshot JSON is built only after mergeServerWatchlist
        // has run on the same watchSync instance.
        SnapshotStore(this).enqueue(
            "watch_snapshot",
            watchSync.buildSnapshotJson(credentials.userId, credentials.syncServerUsername),
        )
        LibraryEvents.notifyChanged(this)
        return Result.success(merged.size)
    }

    // Depth-first search for the first visible, focusable button or text field.
    fun findFirstFocusable(view: View): View? {
        // A view that is not VISIBLE prunes its whole subtree. Children are checked in index
        // order, so in a section whose first child is a gone row of fields and whose second is a
        // Button, the Button is returned.
        if (view.visibility != View.VISIBLE) {
            return null
        }
        // A view that fails this test is not a dead end; if it is a ViewGroup its children are
        // still searched below.
        if ((view is Button || view is EditText) && view.isFocusable) {
            return view
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val child = view.getChildAt(index)
                val focusable = findFirstFocusable(child)
                if (focusable != null) {
                    return focusable
                }
            }
        }
        return null
    }

    /**
     * The key is always written, even for an empty field, so restoreDraftField later sets an empty
     * text back instead of keeping the stored value.
     */
    fun saveDraftField(bundle: Bundle, key: String, field: EditText) {
        bundle.putString(key, field.text.toString())
    }

    /**
     * Chooses the Hub profile id for the local profile. When fetchProfiles fails, its result is
     * treated as an empty list, no match can be found, and the fallback key at the end is
     * returned.
     */
    suspend fun resolveServerProfileId(
        client: HubClient,
        profileStore: LocalStore,
        profile: UserProfile,
        serverUsername: String?,
    ): String {
        var username = serverUsername?.trim() ?: ""
        val profiles = client.fetchProfiles().getOrDefault(emptyList())
        var linkedProfileId = profile.serverProfileId
        // A stored link is dropped only when both it and the entered username are non-blank and
        // differ ignoring case: a link made as "bob" is dropped for "alice", while "ALICE" and
        // "alice" keep it.
        if (linkedProfileId != null) {
            val linkedUsername = profile.serverUsername
            if (linkedUsername != null && !linkedUsername.isBlank() && !username.isBlank() &&
                !profile.serverUsername.equals(username, ignoreCase = true)
            ) {
                linkedProfileId = null
            }
        }
        // With a linked id, only an exact id match counts; if that id is absent from the Hub list,
        // the other matchers are not tried and the fallback key is returned.
        val match = if (linkedProfileId != null) {
            profiles.firstOrNull { it.serverProfileId == linkedProfileId }
        } else {
            // Without a link the candidates are tried in order: the composed id username:localId
            // compared ignoring case (entered "alice" with local profile "kids" matches
            // "Alice:kids"), then a Hub profile whose localProfileId equals the local id, then the
            // pairing of the local and Hub profiles both named "default".
            profiles.firstOrNull { !username.isBlank() && it.serverProfileId.equals("$username:${profile.id}", ignoreCase = true) }
                ?: profiles.firstOrNull { it.localProfileId == profile.id }
                ?: profiles.firstOrNull { profile.id == "default" && it.serverProfileId == "default" }
        }
        // The Hub's own username for the match replaces the entered one. The link is written only
        // when that username is non-blank and the id or username changed, so repeated syncs with
        // an unchanged link make no store writes.
        if (match != null) {
            val matchUsername = match.serverUsername
            if (matchUsername != null) {
                username = matchUsername
            }
            val matchId = match.serverProfileId
            if (!username.isBlank() &&
                (profile.serverProfileId != matchId || profile.serverUsername != username)
            ) {
                profileStore.updateProfileServerLink(profile.id, matchId, username)
            }
            return matchId
        }
        // The fallback key is built from the serverUsername argument as passed, not from the
        // trimmed or replaced local username.
        return LocalStore.profileKey(profile, serverUsername)
    }

    /**
     * Validates through readCredentials, puts saves that include an IPTV provider behind a
     * compliance confirmation, then persists. Returns the saved credentials, or null when
     * validation failed or the dialog was shown instead; onSaved and the Hub check run only after
     * a completed save.
     */
    fun saveCredentials(
        showConfirmation: Boolean,
        scope: SaveScope,
        onSaved: (IptvCredentials) -> Any?,
    ): IptvCredentials? {
        val credentials = readCredentials(scope) ?: return null
        // Only scopes that read IPTV fields and carry a non-blank provider URL need the
        // confirmation; HUB saves and saves with all three IPTV fields left empty skip it.
        if (scope != SaveScope.HUB && !credentials.serverUrl.isBlank()) {
            val compliancePrefs = applicationContext.getSharedPreferences("iptv_compliance", 0)
            val serverUrl = credentials.serverUrl
            val username = credentials.username
            // Acceptance needs both a positive timestamp under the key for this URL and username
            // and the exact terms_version string, so a new provider URL, another username or a
            // changed version string brings the dialog back.
            val authorized = compliancePrefs.getLong(LocalStore.acceptedKey(serverUrl, username), 0L) > 0L &&
                compliancePrefs.getString("terms_version", null) == "iptv-user-authorized-v1"
            if (!authorized) {
                // Captures this call's arguments for the positive-button listener below.
                val retrySave = SettingsDeferredCall(this, showConfirmation, scope, onSaved)
                val layout = LinearLayout(this)
                layout.orientation = LinearLayout.VERTICAL
                // Density scaling: at a density of 2.0 this gives 32px left and right and 8px top,
                // and no bottom padding.
                layout.setPadding(
                    (resources.displayMetrics.density * 16).toInt(),
                    (4 * resources.displayMetrics.density).toInt(),
                    (16 * resources.displayMetrics.density).toInt(),
                    0,
                )
                val ownerBox = CheckBox(this)
                ownerBox.text = getString(2131886218)
                val providerBox = CheckBox(this)
                providerBox.text = getString(2131886217)
                val termsBox = CheckBox(this)
                termsBox.text = getString(2131886216)
                val boxes = listOf(ownerBox, providerBox, termsBox)
                for (box in boxes) {
                    box.setTextColor(ContextCompat.getColor(this, R.color.aiiptv_textPrimary))
                }
                for (box in boxes) {
                    layout.addView(box)
                }
                AlertDialog.Builder(this)
                    .setTitle(getString(2131886219))
                    .setMessage(getString(2131886214))
                    .setView(layout)
                    // Stores the acceptance when every box is ticked, then runs retrySave.
                    .setPositiveButton(getString(2131886213), CompliancePrefsClickListener(boxes, this, credentials, retrySave, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
                // Nothing is stored on this path; the caller gets null just as it does for a
                // validation error.
                return null
            }
        }
        credentialStore.saveCredentials(credentials)
        // Input is parsed and clamped to 1..30 days: "45" becomes 30, "0" becomes 1, and a blank
        // or non-numeric text such as "abc" gives null and falls back to 3.
        val refreshDays = refreshDaysInput.text.toString().toIntOrNull()?.coerceIn(1, 30) ?: 3
        credentialStore.prefs.edit().putInt("syncIntervalDays", refreshDays.coerceIn(1, 30)).apply()
        // Runs only after both the credentials and the interval have been written.
        SessionHooks.onCredentialsSaved(this)
        if (showConfirmation) {
            showMessage("Settings saved.")
        }
        onSaved(credentials)
        // IPTV-only saves leave the Hub settings unchanged and skip the reachability check; HUB
        // and ALL saves check with the credentials just saved.
        if (scope != SaveScope.IPTV) {
            checkHubConnection(credentials)
        }
        return credentials
    }

    /**
     * Shows exactly one section card, hides the rest, marks the matching picker button, then
     * scrolls and relinks focus.
     */
    fun showCategory(category: SettingsCategory) {
        selectedCategory = category
        for ((key, section) in categoryViews) {
            section.visibility = if (key == category) View.VISIBLE else View.GONE
        }
        val buttons = categoryButtons.values.flatten()
        for (button in buttons) {
            // Buttons are matched to the category by their text against category.label, so a
            // button whose label changed after creation would no longer be marked as selected.
            button.isSelected = button.text.toString() == category.label
            button.refreshDrawableState()
        }
        // scrollView and categoryPicker are created in onCreate; these guards keep calls made
        // before they exist from throwing.
        if (::scrollView.isInitialized) {
            scrollView.post(SettingsPostRunnable(this, 0))
        }
        if (!wideLayout && ::categoryPicker.isInitialized) {
            val selectedButton = categoryButtons[category]?.firstOrNull()
            selectedButton?.post(TaskDispatcher(this, 18, selectedButton))
        }
        // During onCreate the sections are built before any picker button exists, so linking waits
        // until buttons are present.
        if (categoryButtons.isNotEmpty()) {
            linkFocusRoutes()
        }
    }

    /**
     * The spinner follows busy. A finished, non-blank message is also shown as a long toast, while
     * updates made during busy work only change the status line.
     */
    fun setBusy(message: String, busy: Boolean) {
        progressBar.visibility = if (busy) View.VISIBLE else View.GONE
        showMessage(message)
        if (!busy && !message.isBlank()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    fun setHubCredentialsRevealed(revealed: Boolean) {
        hubCredentialsRevealed = revealed
        if (::hubCredentialFields.isInitialized) {
            hubCredentialFields.visibility = if (revealed) View.VISIBLE else View.GONE
        }
        if (::hubCredentialToggle.isInitialized) {
            hubCredentialToggle.text =
                if (revealed) "Hide advanced Hub sign-in fields" else "Show advanced Hub sign-in fields"
        }
    }

    /**
     * Follows the same pattern as setBusy but also drives the pairing area's own spinner and
     * message, hiding that message view when the text is blank; the same text also goes to the
     * main status line.
     */
    fun setPairingStatus(message: String, busy: Boolean) {
        pairingProgressBar.visibility = if (busy) View.VISIBLE else View.GONE
        pairingMessageView.text = message
        pairingMessageView.visibility = if (!message.isBlank()) View.VISIBLE else View.GONE
        showMessage(message)
        if (!busy && !message.isBlank()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * "Ready." is the initial status text set in onCreate, so it and blank messages hide the
     * details button; any other text shows it.
     */
    fun showMessage(message: String) {
        messageView.text = message
        if (::statusDetailsButton.isInitialized) {
            statusDetailsButton.visibility =
                if (!message.isBlank() && message != "Ready.") View.VISIBLE else View.GONE
        }
    }

    // The Java settings actions use these names for the same three members.
    fun setStatusMessage(message: String) = showMessage(message)
    fun setHubFieldsRevealed(revealed: Boolean) = setHubCredentialsRevealed(revealed)
    fun setTraktFieldsRevealed(revealed: Boolean) = setTraktCredentialsRevealed(revealed)

    /**
     * Like setHubCredentialsRevealed, the flag is stored even before the views exist, so
     * populateFields can apply it once the panel has built them.
     */
    fun setTraktCredentialsRevealed(revealed: Boolean) {
        traktCredentialsRevealed = revealed
        if (::traktCredentialFields.isInitialized) {
            traktCredentialFields.visibility = if (revealed) View.VISIBLE else View.GONE
        }
        if (::traktCredentialToggle.isInitialized) {
            traktCredentialToggle.text = if (revealed) "Hide Trakt credentials" else "Show Trakt credentials"
        }
    }

    /**
     * Adds a bold title, then body text when it is non-null and non-blank, then whatever content
     * adds, in that order, so panel views always sit below the heading and description.
     */
    fun createSectionCard(title: String, body: String?, content: (LinearLayout) -> Unit): LinearLayout {
        val card = LinearLayout(this)
        card.orientation = LinearLayout.VERTICAL
        card.background = Widgets.createCardBackground(this)
        card.elevation = Widgets.dpToPx(this, 5).toFloat()
        card.setPadding(Widgets.dpToPx(this, 28), Widgets.dpToPx(this, 24), Widgets.dpToPx(this, 28), Widgets.dpToPx(this, 24))
        val titleView = TextView(this)
        titleView.text = title
        titleView.setTextColor(ContextCompat.getColor(this, R.color.aiiptv_textPrimary))
        titleView.textSize = 21f
        titleView.typeface = Typeface.DEFAULT_BOLD
        // At a density of 3.0 both paddings are 24px; the two expressions differ only in operand
        // order.
        titleView.setPadding(
            0,
            (resources.displayMetrics.density * 8).toInt(),
            0,
            (8 * resources.displayMetrics.density).toInt(),
        )
        card.addView(
            titleView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ),
        )
        if (body != null && !body.isBlank()) {
            card.addView(
                createBodyText(body),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ),
            )
        }
        content(card)
        // onCreate passes its own params to contentContainer.addView, which replace these when the
        // card is attached.
        card.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { bottomMargin = (12 * resources.displayMetrics.density).toInt() }
        return card
    }

    /**
     * Used for the heading of the category picker in both layouts.
     */
    fun createSectionTitle(text: String): TextView {
        val view = TextView(this)
        view.text = text
        view.setTextColor(ContextCompat.getColor(this, R.color.aiiptv_textPrimary))
        view.textSize = 16f
        view.typeface = Typeface.DEFAULT_BOLD
        view.setPadding(
            0,
            (12 * resources.displayMetrics.density).toInt(),
            0,
            (4 * resources.displayMetrics.density).toInt(),
        )
        return view
    }

    /**
     * null, "" and "   " all disable the button; nothing happens until a panel has created it.
     */
    fun updateTmdbLinkButton() {
        if (::completeTmdbLinkButton.isInitialized) {
            val token = pendingTmdbToken
            completeTmdbLinkButton.isEnabled = !(token == null || token.isBlank())
        }
    }

    // Connects the category buttons and the first field of the visible section for D-pad navigation.
    fun linkFocusRoutes() {
        // Returns without changes when no section is mapped to the selection or the visible
        // section has no visible Button or EditText.
        val section = categoryViews[selectedCategory] ?: return
        val firstField = findFirstFocusable(section) ?: return
        // Focus routes refer to ids, so a field without one is given a generated id first.
        if (firstField.id == View.NO_ID) {
            firstField.id = View.generateViewId()
        }
        val selectedButton = categoryButtons[selectedCategory]?.firstOrNull()
        // Every button, not only the selected one, points at the current section's first field, so
        // leaving the picker from any button lands in the content; the field points back only to
        // the selected button.
        for (button in categoryButtons.values.flatten()) {
            if (wideLayout) {
                button.nextFocusRightId = firstField.id
            } else {
                button.nextFocusDownId = firstField.id
            }
        }
        if (selectedButton != null) {
            if (wideLayout) {
                firstField.nextFocusLeftId = selectedButton.id
            } else {
                firstField.nextFocusUpId = selectedButton.id
            }
        }
    }

    /**
     * Creates a picker button that switches to its category, gives it a background for the
     * focused, selected and plain states, records it in categoryButtons and adds it to the
     * container.
     */
    fun addCategoryButton(category: SettingsCategory, container: LinearLayout, vertical: Boolean) {
        val button = createButton(category.label, ButtonTone.SECONDARY) { showCategory(category) }
        button.isSelected = category == selectedCategory
        // StateListDrawable uses the first state set that matches, so focus is checked before
        // selection and a focused, selected button shows the focus background; the empty state set
        // matches any state and must stay last.
        val stateBackground = StateListDrawable()
        stateBackground.addState(
            intArrayOf(android.R.attr.state_focused),
            Widgets.createShapeBackground(this, true, false, 12),
        )
        val selectedBackground = GradientDrawable()
        selectedBackground.cornerRadius = Widgets.dpToPx(this, 8).toFloat()
        selectedBackground.setColor(ContextCompat.getColor(this, 2131100530))
        selectedBackground.setStroke(Widgets.dpToPx(this, 1), ContextCompat.getColor(this, 2131100529))
        stateBackground.addState(intArrayOf(android.R.attr.state_selected), selectedBackground)
        stateBackground.addState(IntArray(0), Widgets.createShapeBackground(this, false, false, 12))
        button.background = stateBackground
        button.contentDescription = "Open ${category.label} settings"
        // getOrPut creates the category's list on first use, so calling this for the same category
        // again appends rather than replaces.
        categoryButtons.getOrPut(category) { ArrayList() }.add(button)
        // Vertical buttons fill the column width with an 8dp gap below each; horizontal buttons
        // wrap their text with an 8dp gap after each.
        val params = if (vertical) {
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = Widgets.dpToPx(this@SettingsActivity, 8) }
        } else {
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { marginEnd = Widgets.dpToPx(this@SettingsActivity, 8) }
        }
        container.addView(button, params)
    }

    /**
     * Fills every input from the stored credentials, using empty text when nothing is saved and
     * the default Hub address for the server URL. Every input must already be assigned by the
     * panels; an unassigned one throws.
     */
    fun populateFields() {
        val credentials = credentialStore.loadCredentials()
        iptvUrlInput.setText(credentials?.serverUrl ?: "")
        iptvUsernameInput.setText(credentials?.username ?: "")
        iptvPasswordInput.setText(credentials?.password ?: "")
        serverUrlInput.setText(credentials?.syncServerUrl ?: "https://hub.example")
        serverUsernameInput.setText(credentials?.syncServerUsername ?: "")
        serverPasswordInput.setText(credentials?.syncServerPassword ?: "")
        // The token has no field, so it goes into pairedServerToken, replacing whatever onCreate
        // read from saved state.
        pairedServerToken = credentials?.syncServerToken
        traktClientIdInput.setText(credentials?.traktClientId ?: "")
        traktClientSecretInput.setText(credentials?.traktClientSecret ?: "")
        traktAccessTokenInput.setText(credentials?.traktAccessToken ?: "")
        traktRefreshTokenInput.setText(credentials?.traktRefreshToken ?: "")
        // Shows the stored interval clamped to the same 1..30 range saveCredentials writes, with 3
        // as the default; a stored 45 would appear as 30.
        refreshDaysInput.setText(
            credentialStore.prefs.getInt("syncIntervalDays", 3).coerceIn(1, 30).toString(),
        )
        // Applies the reveal flags to the field groups and toggle texts the panels just built.
        setHubCredentialsRevealed(hubCredentialsRevealed)
        setTraktCredentialsRevealed(traktCredentialsRevealed)
    }

    /**
     * Every button gets a generated id so linkFocusRoutes can name it as a focus target.
     */
    fun createButton(text: String, tone: ButtonTone, onClick: () -> Unit): Button {
        val button = Button(this)
        button.text = text
        button.setOnClickListener { onClick() }
        Widgets.styleButton(button, tone)
        button.id = View.generateViewId()
        return button
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unknown saved name, for example one no longer among the enum constants,
        // falls back to GENERAL instead of throwing.
        selectedCategory = savedInstanceState?.getString("settings.selectedCategory")?.let { name ->
            runCatching { SettingsCategory.valueOf(name) }.getOrNull()
        } ?: SettingsCategory.GENERAL
        hubCredentialsRevealed = savedInstanceState?.getBoolean("settings.hubCredentialsRevealed") ?: false
        traktCredentialsRevealed = savedInstanceState?.getBoolean("settings.traktCredentialsRevealed") ?: false
        pendingTmdbToken = savedInstanceState?.getString("settings.pendingTmdbToken")
        pairedServerToken = savedInstanceState?.getString("settings.pairedServerToken")
        credentialStore = LocalStore(this, 4)
        // At 800dp or more the two-column layout is used; the choice is made once per onCreate, so
        // a configuration change that recreates the activity can switch layouts.
        wideLayout = resources.configuration.screenWidthDp >= 800
        val outerPadding = Widgets.dpToPx(this, if (wideLayout) 32 else 20)
        val rootLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.app_background_matte)
            setPadding(
                outerPadding,
                Widgets.dpToPx(this@SettingsActivity, 24),
                outerPadding,
                Widgets.dpToPx(this@SettingsActivity, 16),
            )
        }
        val titleView = TextView(this).apply {
            text = "Settings"
            setTextColor(ContextCompat.getColor(this@SettingsActivity, R.color.aiiptv_textPrimary))
            textSize = 32f
            typeface = Typeface.DEFAULT_BOLD
            setPadding(0, 0, 0, (6 * resources.displayMetrics.density).toInt())
        }
        rootLayout.addView(
            titleView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ),
        )
        rootLayout.addView(
            createBodyText("Manage sources, your Hub, accounts, and library one area at a time."),
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ),
        )
        // Clipping is turned off here and on the scroll view, so children such as elevated cards
        // can draw outside their parents' bounds.
        contentContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
        }
        scrollView = ScrollView(this).apply {
            isFillViewport = true
            clipChildren = false
            clipToPadding = false
            setPadding(0, 0, 0, Widgets.dpToPx(this@SettingsActivity, 12))
            addView(
                contentContainer,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ),
            )
        }
        // Cleared so the map holds only the sections built by this onCreate.
        categoryViews.clear()
        for (category in SettingsCategory.values()) {
            // The branches go by ordinal, so the order of the SettingsCategory constants decides
            // which card each category gets; a constant beyond the sixth reaches the throwing
            // else.
            val section = when (category.ordinal) {
                0 -> createSectionCard(
                    "General",
                    "Profiles and library tools keep the home screen focused on watching.",
                ) { card -> SettingsPanelBuilder(this, 0).invoke(card) }
                1 -> createSectionCard(
                    "Sources",
                    "Start with free legal sources. IPTV is optional and must be supplied by a provider you are authorized to use.",
                ) { card ->
                    // Each Java panel points the activity's inputs (iptvUrlInput, serverUrlInput, ...)
                    // at its own EditTexts; every section is built before any field is read.
                    SettingsPanelBuilder(this, 1).invoke(card)
                    // The save buttons differ only in scope: IPTV, HUB or ALL decides which fields
                    // readCredentials takes from the screen and which come from storage.
                    card.addView(
                        createButton("Save IPTV provider", ButtonTone.PRIMARY) {
                            saveCredentials(true, SaveScope.IPTV) { }
                        },
                        fieldLayoutParams(),
                    )
                }
                2 -> createSectionCard(
                    "AIIPTV Hub",
                    "One secure Hub connection powers AI recommendations, catalog and watch sync, social rooms, and server-proxied TMDb. Separate Social or TMDb API keys are not needed. " +
                        getString(2131886207),
                ) { card ->
                    SettingsPanelBuilder(this, 10).invoke(card)
                    card.addView(
                        createButton("Save Hub settings", ButtonTone.PRIMARY) {
                            saveCredentials(true, SaveScope.HUB) { }
                        },
                        fieldLayoutParams(),
                    )
                }
                3 -> createSectionCard(
                    "Accounts",
                    "Link optional personal services for watchlists and history. Public metadata can continue working through the Hub without a personal link.",
                ) { card ->
                    SettingsPanelBuilder(this, 2).invoke(card)
                    card.addView(
                        createButton("Save accounts", ButtonTone.PRIMARY) {
                            saveCredentials(true, SaveScope.ALL) { }
                        },
                        fieldLayoutParams(),
                    )
                }
                4 -> createSectionCard(
                    "Advanced",
                    "Use these controls when you need to tune refresh behavior or edit credentials. Sensitive fields stay collapsed until you explicitly reveal them.",
                ) { card ->
                    // An id without a case of its own builds the catalog refresh and tools panel.
                    SettingsPanelBuilder(this, -1).invoke(card)
                    card.addView(
                        createButton("Save settings", ButtonTone.PRIMARY) {
                            saveCredentials(true, SaveScope.ALL) { }
                        },
                        fieldLayoutParams(),
                    )
                }
                5 -> createSectionCard(
                    "Help",
                    "Review source, privacy, and copyright guidance before connecting a provider or sharing data with a service.",
                ) { card ->
                    card.addView(
                        createButton("About", ButtonTone.SECONDARY) { openLegalDocument("about") },
                        fieldLayoutParams(),
                    )
                    // Unlike the other cards, the About button is added before the panel's
                    // content, so it sits right under the description.
                    SettingsPanelBuilder(this, 11).invoke(card)
                }
                else -> throw NoWhenBranchMatchedException()
            }
            categoryViews[category] = section
            contentContainer.addView(
                section,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { bottomMargin = (12 * resources.displayMetrics.density).toInt() },
            )
        }

        val settingsLayout = LinearLayout(this).apply {
            orientation = if (!wideLayout) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            gravity = Gravity.TOP
            clipChildren = false
            clipToPadding = false
        }
        // Wide layout: navigation is a fixed 220dp column beside the content scroll view, which
        // takes the remaining width through weight 1.
        if (wideLayout) {
            val navigationScroll = ScrollView(this).apply {
                isFillViewport = true
                isVerticalScrollBarEnabled = false
                clipChildren = false
                clipToPadding = false
            }
            val navigationCard = LinearLayout(this)
            navigationCard.orientation = LinearLayout.VERTICAL
            navigationCard.background = Widgets.createCardBackground(this)
            navigationCard.elevation = Widgets.dpToPx(this, 5).toFloat()
            navigationCard.setPadding(
                Widgets.dpToPx(this, 28),
                Widgets.dpToPx(this, 24),
                Widgets.dpToPx(this, 28),
                Widgets.dpToPx(this, 24),
            )
            navigationCard.addView(
                createSectionTitle("Settings sections"),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ),
            )
            for (category in SettingsCategory.values()) {
                addCategoryButton(category, navigationCard, vertical = true)
            }
            navigationScroll.addView(
                navigationCard,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ),
            )
            settingsLayout.addView(
                navigationScroll,
                LinearLayout.LayoutParams(
                    (220 * resources.displayMetrics.density).toInt(),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                ).apply {
                    marginEnd = (20 * resources.displayMetrics.density).toInt()
                },
            )
            settingsLayout.addView(
                scrollView,
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f),
            )
        } else {
            // Narrow layout: navigation is a card above the content holding a horizontally
            // scrolling row, and the content scroll view takes the remaining height through weight
            // 1.
            val navigationCard = LinearLayout(this)
            navigationCard.orientation = LinearLayout.VERTICAL
            navigationCard.background = Widgets.createCardBackground(this)
            navigationCard.setPadding(
                Widgets.dpToPx(this, 14),
                Widgets.dpToPx(this, 12),
                Widgets.dpToPx(this, 14),
                Widgets.dpToPx(this, 12),
            )
            navigationCard.addView(createSectionTitle("Settings section"), Widgets.createFullWidthParams())
            categoryPicker = HorizontalScrollView(this).apply {
                isHorizontalScrollBarEnabled = false
                isFillViewport = false
                clipChildren = false
                clipToPadding = false
            }
            val categoryRow = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                clipChildren = false
                clipToPadding = false
            }
            for (category in SettingsCategory.values()) {
                addCategoryButton(category, categoryRow, vertical = false)
            }
            categoryPicker.addView(
                categoryRow,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ),
            )
            navigationCard.addView(
                categoryPicker,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ),
            )
            settingsLayout.addView(
                navigationCard,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { bottomMargin = (12 * resources.displayMetrics.density).toInt() },
            )
            settingsLayout.addView(
                scrollView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1f,
                ),
            )
        }
        rootLayout.addView(
            settingsLayout,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f,
            ),
        )

        // The status area stacks text, details button and Done button in the narrow layout and
        // puts them in one row in the wide layout.
        val statusLayout = Widgets.createRow(this).apply {
            orientation = if (!wideLayout) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            setPadding(
                Widgets.dpToPx(this@SettingsActivity, 16),
                Widgets.dpToPx(this@SettingsActivity, 10),
                Widgets.dpToPx(this@SettingsActivity, 16),
                Widgets.dpToPx(this@SettingsActivity, 12),
            )
        }
        val statusRow = Widgets.createRow(this)
        progressBar = ProgressBar(this).apply {
            visibility = View.GONE
        }
        statusRow.addView(
            progressBar,
            LinearLayout.LayoutParams(Widgets.dpToPx(this, 26), Widgets.dpToPx(this, 26)).apply {
                marginEnd = Widgets.dpToPx(this@SettingsActivity, 10)
            },
        )
        messageView = TextView(this).apply {
            setTextColor(ContextCompat.getColor(this@SettingsActivity, R.color.aiiptv_textSecondary))
            textSize = 14f
            minLines = 1
            // Long messages are cut with an ellipsis after two or three lines; the details dialog
            // shows the full text.
            maxLines = if (wideLayout) 2 else 3
            ellipsize = TextUtils.TruncateAt.END
            // A polite live region lets accessibility services announce each new status text
            // without interrupting speech.
            accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
            gravity = Gravity.CENTER_VERTICAL
            setLineSpacing(Widgets.dpToPx(this@SettingsActivity, 2).toFloat(), 1f)
            text = "Ready."
            setTextIsSelectable(true)
        }
        statusRow.addView(messageView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // The dialog reads messageView at click time, so it always shows the latest status, with
        // "Ready." in place of a blank text.
        val detailsButton = createButton("View status details", ButtonTone.SECONDARY) {
            AlertDialog.Builder(this)
                .setTitle("AIIPTV status")
                .setMessage(messageView.text.toString().ifBlank { "Ready." })
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
        detailsButton.visibility = View.GONE
        statusDetailsButton = detailsButton
        val doneButton = createButton(getString(R.string.done), ButtonTone.PRIMARY) { finish() }
        if (wideLayout) {
            statusLayout.addView(
                statusRow,
                LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f,
                ),
            )
            statusLayout.addView(
                statusDetailsButton,
                LinearLayout.LayoutParams(Widgets.dpToPx(this, 200), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = Widgets.dpToPx(this@SettingsActivity, 12)
                },
            )
            statusLayout.addView(
                doneButton,
                LinearLayout.LayoutParams(Widgets.dpToPx(this, 220), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = Widgets.dpToPx(this@SettingsActivity, 16)
                },
            )
        } else {
            statusLayout.addView(statusRow, Widgets.createFullWidthParams())
            statusLayout.addView(
                statusDetailsButton,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topMargin = Widgets.dpToPx(this@SettingsActivity, 8)
                },
            )
            statusLayout.addView(
                doneButton,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topMargin = Widgets.dpToPx(this@SettingsActivity, 8)
                },
            )
        }
        rootLayout.addView(
            statusLayout,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ),
        )

        // Sets section visibility and focus routes on the fully built tree before it is attached
        // as the content view.
        showCategory(selectedCategory)
        linkFocusRoutes()
        setContentView(rootLayout)
        // Stored values load only after every panel has assigned its inputs; the draft restore
        // that follows runs later still, so edits that were not saved before recreation override
        // the stored values.
        populateFields()
        savedInstanceState?.let { state ->
            restoreDraftField(state, "settings.draft.iptvUrl", iptvUrlInput)
            restoreDraftField(state, "settings.draft.iptvUsername", iptvUsernameInput)
            restoreDraftField(state, "settings.draft.iptvPassword", iptvPasswordInput)
            restoreDraftField(state, "settings.draft.serverUrl", serverUrlInput)
            restoreDraftField(state, "settings.draft.serverUsername", serverUsernameInput)
            restoreDraftField(state, "settings.draft.serverPassword", serverPasswordInput)
            restoreDraftField(state, "settings.draft.traktClientId", traktClientIdInput)
            restoreDraftField(state, "settings.draft.traktClientSecret", traktClientSecretInput)
            restoreDraftField(state, "settings.draft.traktAccessToken", traktAccessTokenInput)
            restoreDraftField(state, "settings.draft.traktRefreshToken", traktRefreshTokenInput)
            restoreDraftField(state, "settings.draft.refreshDays", refreshDaysInput)
            // Read again because populateFields has just replaced pairedServerToken with the
            // stored token; a saved null leaves the stored token in place.
            state.getString("settings.pairedServerToken")?.let { token -> pairedServerToken = token }
            updateTmdbLinkButton()
            // Called again once the drafts are in place so section visibility and focus routes
            // reflect the restored state.
            showCategory(selectedCategory)
        }
    }

    /**
     * Cancelling the scope before the views are torn down stops any running Hub check from
     * updating them later.
     */
    override fun onDestroy() {
        settingsScope.cancel()
        super.onDestroy()
    }

    /**
     * Rechecks the Hub from the on-screen fields every time the screen returns, once the panel has
     * created the status view.
     */
    override fun onResume() {
        super.onResume()
        if (::hubConnectionStatusView.isInitialized) checkHubConnection(null)
    }

    /**
     * Saves the selection, reveal flags, tokens and every credential field exactly as typed, so
     * edits survive recreation without being stored; the drafts are written only once the inputs
     * exist.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("settings.selectedCategory", selectedCategory.name)
        outState.putBoolean("settings.hubCredentialsRevealed", hubCredentialsRevealed)
        outState.putBoolean("settings.traktCredentialsRevealed", traktCredentialsRevealed)
        outState.putString("settings.pendingTmdbToken", pendingTmdbToken)
        outState.putString("settings.pairedServerToken", pairedServerToken)
        if (::iptvUrlInput.isInitialized) {
            saveDraftField(outState, "settings.draft.iptvUrl", iptvUrlInput)
            saveDraftField(outState, "settings.draft.iptvUsername", iptvUsernameInput)
            saveDraftField(outState, "settings.draft.iptvPassword", iptvPasswordInput)
            saveDraftField(outState, "settings.draft.serverUrl", serverUrlInput)
            saveDraftField(outState, "settings.draft.serverUsername", serverUsernameInput)
            saveDraftField(outState, "settings.draft.serverPassword", serverPasswordInput)
            saveDraftField(outState, "settings.draft.traktClientId", traktClientIdInput)
            saveDraftField(outState, "settings.draft.traktClientSecret", traktClientSecretInput)
            saveDraftField(outState, "settings.draft.traktAccessToken", traktAccessTokenInput)
            saveDraftField(outState, "settings.draft.traktRefreshToken", traktRefreshTokenInput)
            saveDraftField(outState, "settings.draft.refreshDays", refreshDaysInput)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Starts a reachability check for the Hub and shows its progress and result in the status
     * view; the credentials given are used as they are, and null means they are built from the
     * screen.
     */
    fun checkHubConnection(credentials: IptvCredentials?) {
        if (!::hubConnectionStatusView.isInitialized) {
            return
        }
        // If checks 3 and 4 overlap, check 3 sees a counter of 4 when it finishes and drops its
        // result.
        val requestId = ++hubCheckCounter
        hubCheckJob?.cancel()
        // With no credentials given, the Hub URL, username and password come from what is typed,
        // the URL normalized with https, while the IPTV and Trakt parts come from storage.
        val effectiveCredentials = if (credentials == null) {
            if (!::serverUrlInput.isInitialized) {
                null
            } else {
                val saved = credentialStore.loadCredentials()
                val serverUrl = HubUrls.normalizeUrl(serverUrlInput.text.toString(), "https")
                val iptvUrl = saved?.serverUrl ?: ""
                val iptvUsername = saved?.username ?: ""
                val iptvPassword = saved?.password ?: ""
                val serverUsername = serverUsernameInput.text.toString().trim().takeIf { it.isNotBlank() }
                val serverPassword = serverPasswordInput.text.toString().trim().takeIf { it.isNotBlank() }
                // A token from pairing on this screen wins over the stored one, so a fresh pairing
                // can be checked before it is saved.
                val serverToken = pairedServerToken ?: saved?.syncServerToken
                IptvCredentials(
                    iptvUrl,
                    iptvUsername,
                    iptvPassword,
                    serverUrl,
                    serverUsername,
                    serverPassword,
                    serverToken,
                    saved?.traktClientId,
                    saved?.traktClientSecret,
                    saved?.traktAccessToken,
                    saved?.traktRefreshToken,
                    credentialStore.userId(),
                )
            }
        } else {
            credentials
        }
        // When no base URL can be resolved the check ends at once with NOT_CONFIGURED and no
        // coroutine is started.
        val hubUrl = BaseUrlResolver.resolveBaseUrl(effectiveCredentials?.syncServerUrl)
        if (hubUrl == null) {
            updateHubStatus(HubStatus(HubState.NOT_CONFIGURED, null), null)
            return
        }
        // Showing CHECKING before the launch also disables hubConnectButton until a result
        // arrives.
        updateHubStatus(HubStatus(HubState.CHECKING, hubUrl), null)
        hubCheckJob = settingsScope.launch {
            val client = HubClient(
                hubUrl,
                effectiveCredentials?.syncServerUsername,
                effectiveCredentials?.syncServerPassword,
                effectiveCredentials?.syncServerToken,
            )
            val status = client.checkStatus()
            if (requestId == hubCheckCounter) {
                updateHubStatus(status, effectiveCredentials?.syncServerUsername)
            }
        }
    }

    /**
     * Builds credentials from the screen for the parts the scope covers and from storage for the
     * rest. Returns null after showing an error on the first invalid field, which also switches to
     * that field's category.
     */
    fun readCredentials(scope: SaveScope): IptvCredentials? {
        val saved = credentialStore.loadCredentials()
        // HUB reads only the Hub fields, IPTV only the provider fields, and any other scope both;
        // the Trakt fields are read only for ALL.
        val readIptv = scope != SaveScope.HUB
        val readHub = scope != SaveScope.IPTV
        val serverUrl: String
        val username: String
        val password: String
        if (readIptv) {
            val rawUrl = iptvUrlInput.text.toString().trim()
            username = iptvUsernameInput.text.toString().trim()
            password = iptvPasswordInput.text.toString().trim()
            // The three provider fields are all or nothing: all empty is accepted and saved as
            // empty strings, while a URL and password with no username flag the username field,
            // the first blank one in URL, username, password order.
            val anyEntered = !rawUrl.isBlank() || !username.isBlank() || !password.isBlank()
            if (anyEntered && (rawUrl.isBlank() || username.isBlank() || password.isBlank())) {
                val message = getString(2131886265)
                val field = when {
                    rawUrl.isBlank() -> iptvUrlInput
                    username.isBlank() -> iptvUsernameInput
                    else -> iptvPasswordInput
                }
                showFieldError(SettingsCategory.SOURCES, field, message)
                return null
            }
            // The URL must survive normalization with https as the default and then a second
            // normalization with no default; failing either, or normalizing to blank, flags the
            // URL field.
            val normalizedUrl = if (rawUrl.isBlank()) "" else HubUrls.normalizeUrl(rawUrl, "https")
            if (anyEntered &&
                (normalizedUrl == null || normalizedUrl.isBlank() || HubUrls.normalizeUrl(normalizedUrl, null) == null)
            ) {
                showFieldError(SettingsCategory.SOURCES, iptvUrlInput, getString(2131886211))
                return null
            }
            serverUrl = normalizedUrl ?: ""
        } else {
            serverUrl = saved?.serverUrl ?: ""
            username = saved?.username ?: ""
            password = saved?.password ?: ""
        }
        val syncUrl: String?
        val syncUsername: String?
        val syncPassword: String?
        val syncToken: String?
        if (readHub) {
            // A blank Hub URL is stored as null; a non-blank one must normalize to an https URL or
            // the Hub field is flagged.
            val rawHubUrl = serverUrlInput.text.toString().trim()
            syncUrl = if (rawHubUrl.isBlank()) null else HubUrls.normalizeUrl(rawHubUrl, "https")
            if (!rawHubUrl.isBlank() && !HubUrls.INSTANCE.isHttpsUrl(syncUrl)) {
                showFieldError(SettingsCategory.HUB, serverUrlInput, getString(2131886207))
                return null
            }
            syncUsername = serverUsernameInput.text.toString().trim().takeIf { it.isNotBlank() }
            syncPassword = serverPasswordInput.text.toString().trim().takeIf { it.isNotBlank() }
            // When Hub fields are read, the token comes only from pairedServerToken, even when it
            // is null; the stored token is kept only for scopes that do not read the Hub fields.
            syncToken = pairedServerToken
        } else {
            syncUrl = saved?.syncServerUrl
            syncUsername = saved?.syncServerUsername
            syncPassword = saved?.syncServerPassword
            // Here the stored token wins, and pairedServerToken is used only when nothing is
            // stored.
            syncToken = saved?.syncServerToken ?: pairedServerToken
        }
        // Blank Trakt inputs become null, so an ALL save with empty Trakt fields clears the stored
        // values rather than keeping them.
        val traktClientId = if (scope == SaveScope.ALL) {
            traktClientIdInput.text.toString().trim().takeIf { it.isNotBlank() }
        } else {
            saved?.traktClientId
        }
        val traktClientSecret = if (scope == SaveScope.ALL) {
            traktClientSecretInput.text.toString().trim().takeIf { it.isNotBlank() }
        } else {
            saved?.traktClientSecret
        }
        val traktAccessToken = if (scope == SaveScope.ALL) {
            traktAccessTokenInput.text.toString().trim().takeIf { it.isNotBlank() }
        } else {
            saved?.traktAccessToken
        }
        val traktRefreshToken = if (scope == SaveScope.ALL) {
            traktRefreshTokenInput.text.toString().trim().takeIf { it.isNotBlank() }
        } else {
            saved?.traktRefreshToken
        }
        // The user id always comes from credentialStore, never from the screen.
        return IptvCredentials(
            serverUrl,
            username,
            password,
            syncUrl,
            syncUsername,
            syncPassword,
            syncToken,
            traktClientId,
            traktClientSecret,
            traktAccessToken,
            traktRefreshToken,
            credentialStore.userId(),
        )
    }

    /**
     * A new instance on every call, so a margin change on one view never affects another.
     */
    // The Java settings panels ask for the same field layout under this name.
    fun createCardLayoutParams() = fieldLayoutParams()

    /**
     * Gives each field a full-width line with a 10dp gap below; at a density of 2.5 that gap is
     * 25px.
     */
    fun fieldLayoutParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        params.bottomMargin = (10 * resources.displayMetrics.density).toInt()
        return params
    }

    /**
     * Switching to the field's category first makes the field visible before the posted runnable
     * acts on it; the message goes to both the status line and a long toast.
     */
    fun showFieldError(category: SettingsCategory, field: EditText, message: String) {
        showMessage(message)
        showCategory(category)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        field.post(SettingsPostRunnable(field, 1))
    }

    fun createBodyText(text: String): TextView {
        val view = TextView(this)
        view.text = text
        view.setTextColor(ContextCompat.getColor(this, R.color.aiiptv_textSecondary))
        view.textSize = 14f
        // The extra 2dp line spacing is truncated to whole pixels: a density of 1.5 gives 3px and
        // 2.75 gives 5px.
        view.setLineSpacing((2 * resources.displayMetrics.density).toInt().toFloat(), 1f)
        view.setPadding(0, 0, 0, (10 * resources.displayMetrics.density).toInt())
        return view
    }

    /**
     * Returns the label and input wrapped in one vertical container, along with the input, so
     * panels can add the container and keep the EditText.
     */
    fun createLabeledInput(inputType: Int, label: String, hint: String): LabeledField {
        val input = EditText(this)
        input.hint = hint
        input.inputType = inputType
        input.setSingleLine(true)
        Widgets.styleInput(input)
        // The id is generated before the label is made because labelFor needs it, which lets
        // accessibility services read the label for the input.
        input.id = View.generateViewId()
        val labelView = TextView(this)
        labelView.text = label
        labelView.setTextColor(ContextCompat.getColor(this, R.color.aiiptv_textSecondary))
        labelView.textSize = 13f
        labelView.typeface = Typeface.DEFAULT_BOLD
        labelView.setPadding(0, 0, 0, Widgets.dpToPx(this, 4))
        labelView.labelFor = input.id
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        container.addView(labelView, Widgets.createFullWidthParams())
        container.addView(input, Widgets.createFullWidthParams())
        return LabeledField(container, input)
    }

    /**
     * Opens a page on the Hub in WebSearchActivity with JavaScript enabled and passes
     * fallbackContent with it. If no https URL can be built or the launch throws, the same message
     * goes to the status line and a toast.
     */
    fun openHubPage(path: String, title: String, fallbackContent: String) {
        val hubUrl = HubUrls.httpsUrlOrNull(serverUrlInput.text.toString(), "https")
        // Leading slashes are trimmed and every ".." removed before joining: "/legal/privacy"
        // becomes base + "/legal/privacy", and "a/../b" becomes base + "/a//b"; the typed Hub URL
        // is used when it is https, otherwise the default base.
        val pageUrl = HubUrls.httpsUrlOrNull(
            (hubUrl ?: "https://hub.example") + "/" + path.trimStart('/').replace("..", ""),
            null,
        )
        if (pageUrl == null) {
            showMessage(getString(2131886380))
            Toast.makeText(this, getString(2131886380), Toast.LENGTH_LONG).show()
            return
        }
        // runCatching turns a failed launch into the error message below instead of a crash.
        val result = runCatching {
            startActivity(
                Intent(this, WebSearchActivity::class.java)
                    .putExtra("webUrl", pageUrl)
                    .putExtra("webTitle", title)
                    .putExtra("webFallbackContent", fallbackContent)
                    .putExtra("webEnableJavaScript", true),
            )
        }
        if (result.exceptionOrNull() != null) {
            showMessage(getString(2131886380))
            Toast.makeText(this, getString(2131886380), Toast.LENGTH_LONG).show()
        }
    }

    fun openLegalDocument(document: String) {
        // Known names get their own fallback text, and any other name, "about" included, gets the
        // general description.
        val fallbackContent = when (document) {
            "support" -> "AIIPTV support and privacy inquiries are handled through the secure form published by the AIIPTV Hub at /legal/support. The app does not publish a personal support email address."
            "privacy" -> "AIIPTV stores the settings, profiles, catalog cache, watch progress, watchlist, and reports needed to run the app on this device. Hub, IPTV, Trakt, and other account credentials and tokens are kept in encrypted local storage. Unsynced Notes drafts are kept in encrypted, account-scoped storage on this device; Hub account deletion does not automatically remove device drafts, which you can delete in Notes or remove by clearing app data or uninstalling. If you connect an AIIPTV Hub, the app sends the data needed for the features you use, including account and device authentication, catalog sync, watch events, recommendations, social messages, shared titles, personal Notes, and safety reports. Notes saved to Hub are private to your Hub account and remain until you delete them or delete the account. Note contents are not included in AI recommendation context. The Hub stores account, profile, catalog, activity, notes, social, moderation, and support records needed to operate the service and may forward bounded AI recommendation context and catalog metadata to its configured AI provider. IPTV playback requests go to the provider you choose. Optional Trakt requests and linked watchlist/history sync go to Trakt; Trakt tokens are kept on this device and are not included in social messages or AI prompts. Voice search is handled by the Android speech service selected on this device; AIIPTV receives the returned transcript. Other providers process data under their own terms. AIIPTV does not sell personal information or use social messages for advertising. Hub operational records are retained while needed for operation, security, or moderation, without a fixed deletion period. Account deletion removes account-linked Hub data, subject to limited deidentified security or moderation records; clear app data or uninstall separately to remove this device's local cache and settings. Privacy questions and requests use the AIIPTV Hub form at /legal/support."
            "terms" -> SocialTerms.DEFAULT_BODY
            "copyright" -> "Use Report Content on a details screen for copyright, attribution, adult-content, unauthorized-source, or broken-stream concerns. Reports are saved on this device and are sent to the connected AIIPTV Hub when Hub sync is available. Hub operators can review reports and disable affected sources. Include enough information to locate the source, and do not send provider passwords or other secrets."
            else -> "AIIPTV is a multi-source TV and video hub for free public videos, open-license films, public livestreams, personal media, and user-authorized IPTV providers."
        }
        val path = "legal/$document"
        // The title capitalizes only the first letter: "privacy" gives path "legal/privacy" and
        // title "Privacy".
        val title = document.replaceFirstChar { it.uppercase() }
        openHubPage(path, title, fallbackContent)
    }

    /**
     * Turns a Hub status into one line of text, a color and a content description, and enables
     * hubConnectButton unless a check is running.
     */
    fun updateHubStatus(status: HubStatus, accountName: String?) {
        if (!::hubConnectionStatusView.isInitialized) {
            return
        }
        // The account name is cleaned up before display: "  my   account " becomes "my account", a
        // blank name becomes null and is left out, and longer names are cut to 80 characters.
        val displayName = accountName
            ?.replace(Regex("\\s+"), " ")
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?.take(80)
        val state = status.state
        val detail = status.host
        // Text is chosen by the ordinal of the HubState constant, so reordering that enum would
        // change which text each state shows; host details are appended when present.
        val statusText = when (state.ordinal) {
            0 -> "\u25cf Checking Hub connection" + (detail?.let { " \u00b7 $it" } ?: "") + "\u2026"
            1 -> "\u25cf Connected to " + (detail ?: "Hub") + (displayName?.let { " as $it" } ?: "")
            2 -> "\u25cf Hub reachable \u00b7 Sign-in required" + (detail?.let { " \u00b7 $it" } ?: "")
            3 -> "\u25cf Hub offline" + (detail?.let { " \u00b7 $it" } ?: "")
            4 -> "\u25cf Hub not configured"
            else -> throw NoWhenBranchMatchedException()
        }
        // States 0 and 2 share a color, and the not-configured state uses the secondary text
        // color.
        val statusColor = when (state.ordinal) {
            0 -> 2131099674
            1 -> 2131099687
            2 -> 2131099674
            3 -> 2131099673
            4 -> R.color.aiiptv_textSecondary
            else -> throw NoWhenBranchMatchedException()
        }
        hubConnectionStatusView.text = statusText
        hubConnectionStatusView.setTextColor(ContextCompat.getColor(this, statusColor))
        hubConnectionStatusView.contentDescription = statusText
        // Disabled only while CHECKING, so a second check cannot be started from this button while
        // one runs.
        hubConnectButton?.isEnabled = state != HubState.CHECKING
    }

    companion object {
        // Read by the Java settings actions and DeferredAction before they use this screen.
        @JvmField
        val zero = 0
    }
}
