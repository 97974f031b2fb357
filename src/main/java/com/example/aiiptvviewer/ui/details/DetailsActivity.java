package com.example.aiiptvviewer.ui.details;

import ui.EdgeToEdgeActivity;

import app.iptv.detail.DetailsFragment;

import android.os.Bundle;

import com.example.aiiptvviewer.R;

import d0.a_2;

public final class DetailsActivity extends EdgeToEdgeActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Adds the fragment only on first creation. After recreation, the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            var fragmentManager = j();
            var transaction = new a_2(fragmentManager);

            var detailsFragment = new DetailsFragment();
            transaction.l(R.id.detailsFrame, detailsFragment);

            transaction.h();
        }
    }
}
