/*
 * Handles choosing a person to recommend to on RecommendToSomeoneActivity. Mode 0 goes through
 * CommunityDialogs.requireCommunityTerms with a mode 1 instance as what runs next. Mode 1 marks
 * the activity as sending, shows a status line, disables the person rows and launches
 * SendRecommendationTask. The activity's sending flag is the shared guard against starting a
 * second send while one is in flight; neither mode clears it.
 */
package app.social;

import com.example.aiiptvviewer.ui.CommunityDialogs;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.functional.Supplier;

import android.view.ViewGroup;
import android.widget.TextView;

import com.example.aiiptvviewer.data.model.SocialUser;
import com.example.aiiptvviewer.ui.social.RecommendToSomeoneActivity;

import androidx.lifecycle.LifecycleOwnerKt;

public final class RecommendUserAction implements Supplier {
    public final int mode;
    public final RecommendToSomeoneActivity activity;
    public final SocialUser user;

    public RecommendUserAction(RecommendToSomeoneActivity recommendToSomeoneActivity, SocialUser socialUser, int i) {
        this.mode = i;
        this.activity = recommendToSomeoneActivity;
        this.user = socialUser;
    }

    @Override
    public final Object getValue() {
        switch (this.mode) {
            case 0: {
                RecommendToSomeoneActivity recommendActivity = this.activity;
                // Checked both before the terms step and again in mode 1, since the terms dialog
                // can stay open while another send begins.
                if (!recommendActivity.sending) {
                    CommunityDialogs.requireCommunityTerms(recommendActivity, new RecommendUserAction(recommendActivity, this.user, 1));
                }
                return Unit.INSTANCE;
            }
            default: {
                RecommendToSomeoneActivity recommendActivity = this.activity;
                if (!recommendActivity.sending) {
                    // Set before launching, so taps that arrive before the task starts are stopped
                    // by the check above.
                    recommendActivity.sending = true;
                    TextView view = recommendActivity.statusView;
                    SocialUser socialUser = this.user;
                    view.setText("Sending to " + socialUser.getDisplayName() + "\u2026");
                    ViewGroup group = recommendActivity.peopleContainer;
                    int childCount = group.getChildCount();
                    // Disable every person row while the recommendation is being sent
                    for (int i = 0; i < childCount; i++) {
                        recommendActivity.peopleContainer.getChildAt(i).setEnabled(false);
                    }
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(recommendActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendRecommendationTask(recommendActivity, socialUser, null));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
