/*
 * Runs one of five user actions from the people screen, chosen by mode. Modes 0 and 1 launch a
 * friend-request task or an open-direct-chat task in the activity's lifecycle scope. Mode 2 asks
 * for unblock confirmation. Mode 3, and any value above it, first passes through
 * CommunityDialogs.requireCommunityTerms with a new instance in mode 0 or 1, so friend requests
 * and chats started that way go through the terms step.
 */
package app.social;

import com.example.aiiptvviewer.ui.CommunityDialogs;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.functional.Supplier;

import com.example.aiiptvviewer.data.model.SocialUser;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

import androidx.lifecycle.LifecycleOwnerKt;

public final class PeopleUserAction implements Supplier {
    public final int mode;
    public final SocialPeopleActivity activity;
    public final SocialUser user;

    public PeopleUserAction(SocialPeopleActivity socialPeopleActivity, SocialUser socialUser, int i) {
        this.mode = i;
        this.activity = socialPeopleActivity;
        this.user = socialUser;
    }

    @Override
    public final Object getValue() {
        Unit result = Unit.INSTANCE;
        SocialUser socialUser = this.user;
        SocialPeopleActivity socialPeopleActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Launched in the lifecycle scope, so the task is cancelled when the activity is
                // destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(socialPeopleActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendFriendRequestTask(socialPeopleActivity, socialUser));
                return result;
            case 1:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(socialPeopleActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OpenDirectChatTask(socialPeopleActivity, socialUser));
                return result;
            case 2:
                socialPeopleActivity.confirmUnblock(socialUser);
                return result;
            case 3:
                // The wrapped instance uses mode 0, so after the terms step it runs the
                // friend-request branch above instead of coming back here.
                CommunityDialogs.requireCommunityTerms(socialPeopleActivity, new PeopleUserAction(socialPeopleActivity, socialUser, 0));
                return result;
            default:
                // Same pattern as mode 3, but it continues into the direct-chat branch.
                CommunityDialogs.requireCommunityTerms(socialPeopleActivity, new PeopleUserAction(socialPeopleActivity, socialUser, 1));
                return result;
        }
    }
}
