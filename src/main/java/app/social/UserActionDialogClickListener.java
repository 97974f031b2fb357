/*
 * Handles a choice in the per-user dialog built by BlockUserAction. If the user is already
 * blocked, index 0 goes to confirmUnblock. Otherwise index 0 shows a block confirmation whose
 * positive button runs UserConfirmClickListener in mode 1. Any other index reports the user in
 * both states.
 */
package app.social;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.aiiptvviewer.data.model.SocialUser;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

public final class UserActionDialogClickListener implements DialogInterface.OnClickListener {
    public final boolean blocked;
    public final SocialPeopleActivity activity;
    public final SocialUser user;

    public UserActionDialogClickListener(SocialUser socialUser, SocialPeopleActivity socialPeopleActivity, boolean z) {
        this.blocked = z;
        this.activity = socialPeopleActivity;
        this.user = socialUser;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean isBlocked = this.blocked;
        SocialPeopleActivity socialPeopleActivity = this.activity;
        SocialUser socialUser = this.user;
        // Item 0 toggles the block state, any other item reports the user
        if (isBlocked) {
            if (i == 0) {
                socialPeopleActivity.confirmUnblock(socialUser);
            } else {
                socialPeopleActivity.reportUser(socialUser);
            }
        } else if (i == 0) {
            // Blocking gets its own confirmation here, while unblocking goes through the
            // activity's confirmUnblock.
            new AlertDialog.Builder(socialPeopleActivity).setTitle("Block " + socialUser.getDisplayName() + "?")
                    .setMessage("Blocked users cannot send you new social messages. You can unblock them from this screen.")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton("Block", new UserConfirmClickListener(socialPeopleActivity, socialUser, 1))
                    .show();
        } else {
            socialPeopleActivity.reportUser(socialUser);
        }
    }
}
