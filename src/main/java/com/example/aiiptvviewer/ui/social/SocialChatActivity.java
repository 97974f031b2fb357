/*
 * Hosts WatchPartyFragment full screen in a FrameLayout. The "ROOM_ID" and "ROOM_TITLE" intent
 * extras are copied into the fragment's arguments, and the fragment is added only on first
 * creation.
 */
package com.example.aiiptvviewer.ui.social;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.social.WatchPartyFragment;

import ui.EdgeToEdgeActivity;

public final class SocialChatActivity extends EdgeToEdgeActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View container = new FrameLayout(this);
        // The container needs an id so the fragment transaction below can target it.
        container.setId(2131428021);
        setContentView(container);

        // After recreation the fragment manager restores the fragment itself, so replacing it
        // again would discard that restored state.
        if (savedInstanceState == null) {
            String roomId = getIntent().getStringExtra("ROOM_ID");
            Fragment fragment = new WatchPartyFragment();
            Bundle args = new Bundle();
            args.putString("ROOM_ID", roomId);
            args.putString("ROOM_TITLE", getIntent().getStringExtra("ROOM_TITLE"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }
}
