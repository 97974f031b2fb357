/*
 * A deferred callback for the People screen. When invoked, it starts UpdateFriendRequestTask in
 * the activity's lifecycle scope and returns at once, before the request has run.
 */
package app.ai;

import androidx.lifecycle.LifecycleOwnerKt;

import app.functional.Supplier;
import app.social.UpdateFriendRequestTask;

import com.example.aiiptvviewer.data.model.SocialFriendship;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Answers a friend request on the People screen (after the community terms): sends the status
 * ("accepted" or "declined") for the friendship and reloads the lists. The kind is always 3.
 */
public final class FriendshipStatusAction implements Supplier {
    /**
     * These fields are typed only as Object and Serializable. getValue casts them to
     * SocialPeopleActivity and SocialFriendship, so any other type throws ClassCastException when
     * the callback is invoked.
     */
    public final Object activity;
    public final Serializable friendship;
    public final String status;
    public final int kind;

    public FriendshipStatusAction(Object activity, Serializable friendship, String status, int kind) {
        this.activity = activity;
        this.friendship = friendship;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public final Object getValue() {
        SocialPeopleActivity people = (SocialPeopleActivity) activity;
        // Because the task runs in the lifecycle scope, it is cancelled if the activity is
        // destroyed before the request finishes.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(people), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new UpdateFriendRequestTask(people, (SocialFriendship) friendship, status));
        return Unit.INSTANCE;
    }
}
