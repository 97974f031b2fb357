package app.social

import app.hub.SocialUsersLoader
import com.example.aiiptvviewer.ui.social.RecommendToSomeoneActivity
import android.widget.Button
import android.widget.LinearLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.ButtonStyle
import ui.Widgets

internal suspend fun RecommendToSomeoneActivity.loadRecipients() {
        // SocialUsersLoader runs on the IO dispatcher; views are touched only after it returns.
        val users = withContext(Dispatchers.IO, SocialUsersLoader(client, null))
        // Cleared before the empty check so a reload never leaves stale buttons.
        peopleContainer.removeAllViews()
        if (users.isEmpty()) {
            statusView.text = "No other Hub users are available yet."
            return
        }
        statusView.text = "Select a person to send the recommendation."
        users.forEachIndexed { index, user ->
            val button = Button(this)
            button.text = user.displayName
            button.setOnClickListener { recommendTo(user) }
            // The first person gets the primary style and, below, the initial focus.
            Widgets.applyStyle(button, if (index == 0) ButtonStyle.PRIMARY else ButtonStyle.SECONDARY)
            button.contentDescription = "Recommend ${item.title} to ${user.displayName}"
            peopleContainer.addView(button, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = (10 * resources.displayMetrics.density).toInt() })
        }
        peopleContainer.getChildAt(0)?.requestFocus()
    }
