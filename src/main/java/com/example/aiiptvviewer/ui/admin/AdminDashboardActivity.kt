/*
 * Builds a scrolling admin screen in code and fills it from the hub's admin summary. onCreate
 * turns the stored sync credentials into a client and lays out the views, then calls
 * reloadDashboard, which stores the fetched JSON in summary for reloadLists to print.
 */
package com.example.aiiptvviewer.ui.admin

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.functional.Supplier
import app.hub.AiSyncClient
import app.hub.BackgroundTaskRunnable
import app.prefs.PreferencesStore
import kotlinx.coroutines.launch
import org.json.JSONObject
import ui.ButtonStyle
import ui.EdgeToEdgeActivity
import ui.Widgets

/** The hub's admin summary: account, device, catalog and report counts, and the latest compliance reports. */
class AdminDashboardActivity : EdgeToEdgeActivity() {
    private lateinit var client: AiSyncClient
    private lateinit var countsText: TextView
    private lateinit var listsText: TextView
    /**
     * Last summary fetched; null until a fetch succeeds, and reloadLists does nothing while it is
     * null.
     */
    private var summary: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val credentials = PreferencesStore(this, 4).getCredentials()
        // With no stored credentials every argument is null; reloadDashboard asks isConfigured
        // before any fetch.
        client = AiSyncClient(credentials?.syncServerUrl, credentials?.syncServerUsername, credentials?.syncServerPassword, credentials?.syncServerToken)
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val pad = Widgets.dpToPx(this@AdminDashboardActivity, 32)
            setPadding(pad, pad, pad, pad)
        }
        content.addView(Widgets.createTitleText(this, "Hub admin dashboard"), Widgets.createFullWidthParams())
        countsText = Widgets.createBodyText(this, "Loading…")
        content.addView(countsText, Widgets.createFullWidthParams())
        content.addView(Widgets.createTitleText(this, "Recent reports"), Widgets.createFullWidthParams())
        listsText = Widgets.createBodyText(this, "")
        content.addView(listsText, Widgets.createFullWidthParams())
        content.addView(
            Widgets.createButton(this, "Refresh", ButtonStyle.PRIMARY, Supplier { BackgroundTaskRunnable(this, 1).invoke() }),
            Widgets.createDefaultMarginParams(this, 12, 0),
        )
        setContentView(ScrollView(this).apply { addView(content) })
        reloadDashboard()
    }

    // Fetches the summary again and shows its counts, then its lists.
    fun reloadDashboard() {
        if (!client.isConfigured()) {
            countsText.text = "Connect this TV to a Hub in Settings first."
            return
        }
        // Runs in lifecycleScope, whose main-thread dispatcher lets the handlers below set the
        // views directly, and is cancelled with the activity.
        lifecycleScope.launch {
            client.fetchAdminSummary()
                .onSuccess { loaded ->
                    summary = loaded
                    // Every key except the report list and the timestamp becomes a "key: value"
                    // line in the JSON object's key order, so {"users":4,"devices":2} prints
                    // "users: 4" and "devices: 2".
                    countsText.text = loaded.keys().asSequence()
                        .filter { it != "recentReports" && it != "generatedAt" }
                        .joinToString("\n") { "$it: ${loaded.opt(it)}" }
                    reloadLists()
                }
                .onFailure { countsText.text = "Hub summary unavailable: ${it.message}" }
        }
    }

    // Shows the latest compliance reports of the last summary.
    fun reloadLists() {
        val reports = summary?.optJSONArray("recentReports") ?: return
        // Each report becomes one line of its non-blank title, reason and status joined by
        // bullets; non-object elements are skipped and a report with none of the three gives an
        // empty line.
        listsText.text = if (reports.length() == 0) "No reports." else (0 until reports.length())
            .mapNotNull { reports.optJSONObject(it) }
            .joinToString("\n") { report -> listOf("title", "reason", "status").mapNotNull { key -> report.optString(key).takeIf { it.isNotBlank() } }.joinToString(" • ") }
    }
}
