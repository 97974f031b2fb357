/*
 * Shows a details screen by placing a DetailsFragment into the detailsFrame container of
 * activity_details.
 */
package com.example.aiiptvviewer.ui.details;

import ui.EdgeToEdgeActivity;

import app.iptv.detail.DetailsFragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.example.aiiptvviewer.R;

public final class DetailsActivity extends EdgeToEdgeActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Runs only on first creation: after recreation the fragment manager restores the attached
        // fragment, and replacing it would discard that fragment's state.
        if (savedInstanceState == null) {
            var fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            var detailsFragment = new DetailsFragment();
            transaction.replace(R.id.detailsFrame, detailsFragment);

            transaction.commit();
        }
    }
}
