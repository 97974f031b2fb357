package com.example.aiiptvviewer.ui.social;

import runtime.Intrinsics;

import coroutines.BlockingRunner;

import app.hub.SocialApiClient;

import app.social.LoadRecipientsCoroutine;

import app.sync2.SyncConnection;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.M_2;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.io.Serializable;

import ui.EdgeToEdgeActivity;
import ui.Widgets;

/**
 * Screen for sending one IptvItem to another Hub user. The item must arrive in the
 * "recommend_item" extra, or the screen closes.
 */
public final class RecommendToSomeoneActivity extends EdgeToEdgeActivity {
    public IptvItem item;
    public SocialApiClient hubClient;
    public LinearLayout peopleList;
    public TextView statusView;
    public boolean hasLoaded;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra, or one of any other type, becomes null here, so both cases end in
        // finish().
        Serializable serializableExtra = getIntent().getSerializableExtra("recommend_item");
        if (!(serializableExtra instanceof IptvItem)) {
            serializableExtra = null;
        }
        IptvItem iptvItem = (IptvItem) serializableExtra;
        if (iptvItem == null) {
            finish();
            // finish() does not stop onCreate, so this return keeps the rest of setup from running
            // without an item.
            return;
        }
        this.item = iptvItem;
        SyncConnection connection = new SyncConnection(this);
        this.hubClient = new SocialApiClient(connection);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setPadding(Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 30), Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 30));
        root.setBackgroundColor(Color.rgb(5, 7, 6));
        root.addView(Widgets.createTitleText(this, "RECOMMEND TO SOMEONE"), Widgets.createFullWidthParams());
        // The field was assigned just above, so this check never fails here.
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
        this.peopleList = linearLayout;
        root.addView(linearLayout, new ViewGroup.LayoutParams(-1, -2));
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.addView(root);
        setContentView(scrollView);
        // Recipients load only when the device has Hub credentials. Otherwise peopleList stays
        // empty and the status line tells the user how to connect.
        if (connection.hasSyncCredentials()) {
            BlockingRunner.launch(M_2.c(this), null, null, new LoadRecipientsCoroutine(this, null), 3);
        } else {
            TextView textView = this.statusView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statusView");
                throw null;
            }
            textView.setText("Connect this device to the AIIPTV Hub in Settings before recommending titles.");
        }
    }
}
