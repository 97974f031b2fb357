/*
 * Builds and shows the per-user action dialog on the people screen when invoked as a Supplier. The
 * stored blocked flag picks the label of the first list item. The same flag goes to
 * UserActionDialogClickListener, so item 0 means unblock or block to match, and item 1 means
 * report in both cases. getValue returns Unit so the object can serve as a Kotlin-style callback.
 */
package app.social;

import kotlin.Unit;

import app.functional.Supplier;

import android.app.AlertDialog;

import com.example.aiiptvviewer.data.model.SocialUser;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

public final class BlockUserAction implements Supplier {
    public final SocialPeopleActivity activity;
    public final SocialUser user;
    public final boolean blocked;

    public BlockUserAction(SocialUser socialUser, SocialPeopleActivity socialPeopleActivity, boolean z) {
        this.activity = socialPeopleActivity;
        this.user = socialUser;
        this.blocked = z;
    }

    @Override
    public final Object getValue() {
        SocialPeopleActivity socialPeopleActivity = this.activity;
        boolean isBlocked = this.blocked;
        // Keep this order: UserActionDialogClickListener treats index 0 as the block toggle and
        // any other index as report.
        String[] items = isBlocked ? new String[]{"Unblock user", "Report user"} : new String[]{"Block user", "Report user"};
        AlertDialog.Builder builder = new AlertDialog.Builder(socialPeopleActivity);
        SocialUser socialUser = this.user;
        builder.setTitle(socialUser.getDisplayName())
                .setItems(items, new UserActionDialogClickListener(socialUser, socialPeopleActivity, isBlocked))
                .setNegativeButton(android.R.string.cancel, null).show();
        return Unit.INSTANCE;
    }
}
