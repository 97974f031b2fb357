/*
 * Positive-button handler that starts the block or unblock request for a user: mode 0 launches
 * UnblockUserTask, and any other mode launches BlockUserTask. Both run in the activity's lifecycle
 * scope with the default start, so the request is cancelled if the activity is destroyed. The
 * clicked button index is ignored, so this must only be attached to the confirming button.
 */
package app.social;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.DialogInterface;

import com.example.aiiptvviewer.data.model.SocialUser;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

import androidx.lifecycle.LifecycleOwnerKt;

public final class UserConfirmClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SocialPeopleActivity activity;
    public final SocialUser user;

    public UserConfirmClickListener(SocialPeopleActivity socialPeopleActivity, SocialUser socialUser, int i) {
        this.mode = i;
        this.activity = socialPeopleActivity;
        this.user = socialUser;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SocialUser socialUser = this.user;
        SocialPeopleActivity socialPeopleActivity = this.activity;
        // Only 0 means unblock; 1, which UserActionDialogClickListener passes, and every other
        // value mean block.
        switch (this.mode) {
            case 0:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(socialPeopleActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UnblockUserTask(socialPeopleActivity, socialUser));
                return;
            default:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(socialPeopleActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BlockUserTask(socialPeopleActivity, socialUser));
                return;
        }
    }
}
