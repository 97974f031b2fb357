/*
 * Answers a pending friendship from the people screen: mode 0 accepts and any other mode declines.
 * Either way the status change is wrapped in a FriendshipStatusAction and handed to
 * CommunityDialogs.requireCommunityTerms, so it runs only through that terms step. getValue
 * returns Unit so the object can serve as a callback.
 */
package app.social;

import com.example.aiiptvviewer.ui.CommunityDialogs;
import kotlin.Unit;

import app.ai.FriendshipStatusAction;
import app.functional.Supplier;

import java.io.Serializable;

import com.example.aiiptvviewer.data.model.SocialFriendship;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

public final class FriendshipAction implements Supplier {
    public final int mode;
    public final SocialPeopleActivity activity;
    public final SocialFriendship friendship;

    public FriendshipAction(SocialPeopleActivity socialPeopleActivity, SocialFriendship socialFriendship, int i) {
        this.mode = i;
        this.activity = socialPeopleActivity;
        this.friendship = socialFriendship;
    }

    @Override
    public final Object getValue() {
        Unit result = Unit.INSTANCE;
        SocialFriendship socialFriendship = this.friendship;
        SocialPeopleActivity socialPeopleActivity = this.activity;
        switch (this.mode) {
            case 0:
                // The trailing 3 is passed unchanged to FriendshipStatusAction along with the
                // accepted status string.
                CommunityDialogs.requireCommunityTerms(socialPeopleActivity, new FriendshipStatusAction((Object) socialPeopleActivity, (Serializable) socialFriendship, "accepted", 3));
                return result;
            default:
                // Identical to the accept branch except for the declined status string.
                CommunityDialogs.requireCommunityTerms(socialPeopleActivity, new FriendshipStatusAction((Object) socialPeopleActivity, (Serializable) socialFriendship, "declined", 3));
                return result;
        }
    }
}
