package app.social;

import app.async.Launcher;
import app.core.NoResult;
import app.functional.Supplier;

import com.example.aiiptvviewer.data.model.SocialUser;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

import androidx.lifecycle.LifecycleOwnerKt;

/**
 * People screen actions by mode. Modes 0 and 1 launch the primary and secondary tasks. Mode 2 asks
 * to confirm unblock. Modes 3 and 4 pass mode 0 and mode 1 actions to com.bumptech.glide.d.x.
 */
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
        NoResult result = NoResult.INSTANCE;
        SocialUser socialUser = this.user;
        SocialPeopleActivity socialPeopleActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Tasks run in the activity's lifecycle scope and are cancelled if it is
                // destroyed.
                Launcher.launch(LifecycleOwnerKt.getLifecycleScope(socialPeopleActivity), null, null, new PrimaryUserActionTask(socialPeopleActivity, socialUser, null), 3);
                return result;
            case 1:
                Launcher.launch(LifecycleOwnerKt.getLifecycleScope(socialPeopleActivity), null, null, new SecondaryUserActionTask(socialPeopleActivity, socialUser, null), 3);
                return result;
            case 2:
                // Only confirmUnblock is called here. No task is launched from this mode.
                socialPeopleActivity.confirmUnblock(socialUser);
                return result;
            case 3:
                com.bumptech.glide.d.x(socialPeopleActivity, new PeopleUserAction(socialPeopleActivity, socialUser, 0));
                return result;
            default:
                com.bumptech.glide.d.x(socialPeopleActivity, new PeopleUserAction(socialPeopleActivity, socialUser, 1));
                return result;
        }
    }
}
