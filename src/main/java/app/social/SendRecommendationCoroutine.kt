package app.social

import com.example.aiiptvviewer.data.model.SocialUser
import com.example.aiiptvviewer.ui.social.RecommendToSomeoneActivity
import android.widget.Toast

internal suspend fun RecommendToSomeoneActivity.sendRecommendation(user: SocialUser) {
        val result = client.createViewingParty(item, user.id, null)
        if (result.isSuccess) {
            Toast.makeText(this@RecommendToSomeoneActivity, "Recommendation sent to ${user.displayName}.", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            // On failure every person button is re-enabled so another can be picked; on success
            // the activity finishes.
            isSending = false
            statusView.text = result.exceptionOrNull()?.message ?: "The recommendation could not be sent."
            for (index in 0 until peopleContainer.childCount) peopleContainer.getChildAt(index).isEnabled = true
        }
    }
