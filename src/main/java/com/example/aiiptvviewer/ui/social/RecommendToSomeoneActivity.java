/*
 * Builds a screen for sending a private recommendation of one IptvItem to another Hub user.
 * onCreate reads the item from the "recommend_item" extra and closes the screen if it is missing.
 * It then builds a scrolling vertical layout with a title, a prompt naming the item, a status line
 * and an empty container for people. If the SyncConnection has credentials, it starts
 * LoadRecipientsCoroutine on the lifecycle scope and hands it this activity. Otherwise the status
 * line asks the user to connect the device. A person's button calls recommendTo, which passes the
 * activity and the chosen user to RecommendUserAction.
 */
package com.example.aiiptvviewer.ui.social;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.hub.SocialApiClient;

import app.social.LoadRecipientsCoroutine;
import app.social.RecommendUserAction;
import com.example.aiiptvviewer.data.model.SocialUser;

import app.sync2.SyncConnection;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.io.Serializable;

import ui.EdgeToEdgeActivity;
import ui.Widgets;

public final class RecommendToSomeoneActivity extends EdgeToEdgeActivity {
    public IptvItem item;
    public SocialApiClient client;
    public LinearLayout peopleContainer;
    public TextView statusView;
    public boolean hasLoaded;
    /** Set while a recommendation is being sent, so a second person cannot be picked meanwhile. */
    public boolean sending;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof test turns a missing extra, or one of another type, into null, so the
        // cast below cannot throw ClassCastException.
        Serializable serializableExtra = getIntent().getSerializableExtra("recommend_item");
        if (!(serializableExtra instanceof IptvItem)) {
            serializableExtra = null;
        }
        IptvItem iptvItem = (IptvItem) serializableExtra;
        // Without an item there is nothing to recommend, so the screen closes and none of the
        // layout or loading code runs.
        if (iptvItem == null) {
            finish();
            return;
        }
        this.item = iptvItem;
        SyncConnection connection = new SyncConnection(this);
        this.client = new SocialApiClient(connection);
        LinearLayout root = new LinearLayout(this);
        // Orientation 1 is LinearLayout.VERTICAL, which stacks the title, prompt, status and
        // people container top to bottom.
        root.setOrientation(1);
        root.setPadding(Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 30), Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 30));
        root.setBackgroundColor(Color.rgb(5, 7, 6));
        root.addView(Widgets.createTitleText(this, "RECOMMEND TO SOMEONE"), Widgets.createFullWidthParams());
        // The field was assigned a few lines up, so this lateinit-style check does not throw here.
        iptvItem = this.item;
        if (iptvItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("item");
            throw null;
        }
        root.addView(Widgets.createBodyText(this, "Choose a Hub user to send a private recommendation for \"" + iptvItem.getTitle() + "\"."), Widgets.createFullWidthParams());
        this.statusView = Widgets.createBodyText(this, "Loading people…");
        root.addView(this.statusView, Widgets.createFullWidthParams());
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        this.peopleContainer = linearLayout;
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the container grows as rows
        // are added and the ScrollView scrolls it.
        root.addView(linearLayout, new ViewGroup.LayoutParams(-1, -2));
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.addView(root);
        setContentView(scrollView);
        // Loading people only starts when sync credentials exist. Launching on the lifecycle scope
        // ties the coroutine to this activity, so it is cancelled when the activity is destroyed.
        if (connection.hasSyncCredentials()) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadRecipientsCoroutine(this, null));
        } else {
            TextView textView = this.statusView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statusView");
                throw null;
            }
            textView.setText("Connect this device to the AIIPTV Hub in Settings before recommending titles.");
        }
    }

    /** A person's button: after the community terms, sends the recommendation to them. */
    public final void recommendTo(SocialUser user) {
        new RecommendUserAction(this, user, 0).getValue();
    }
}
