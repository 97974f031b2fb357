/*
 * Hosts a Leanback browse fragment for managing profiles, built as four rows of cards. The rows
 * are the profiles plus an add-guest card, Hub link or unlink cards, recommendation-taste cards,
 * and show or hide toggles for the home rows of the current profile. buildRows reads profileStore
 * and homeSettings, so onCreate creates all three stores before the first build. onResume rebuilds
 * the rows so changes made on other screens appear when the user returns. When saved credentials
 * give a configured Hub client, onCreate also starts a profile sync on the fragment's lifecycle
 * scope.
 */
package com.example.aiiptvviewer.ui.profiles;

import app.prefs.PreferencesStore;

import app.dispatch2.MultiCallback;

import app.browse.HomeRow;
import app.browse.PlaylistSession;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.hub.AiSyncClient;

import app.home.CardStyle;
import app.home.IptvCardPresenter;

import app.iptv.detail.MixedCardPresenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.lifecycle.LifecycleOwnerKt;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.UserProfile;

import java.util.List;

import ui.EdgeToEdgeActivity;

/** Screen for managing profiles, their Hub links, recommendation preferences and home rows. */
public final class ProfilesActivity extends EdgeToEdgeActivity {
    @Override public final void onCreate(Bundle b) {
        super.onCreate(b);
        // The fragment is added only on first creation, because on recreation the fragment manager
        // restores the existing one and a second replace would discard it for a fresh instance.
        if (b == null) { getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ProfilesFragment()).commit(); }
    }

    public static final class ProfilesFragment extends BrowseSupportFragment {
        public static final int DEFAULT_INDEX = 0;
        /**
         * All three stores stay null until the fragment's onCreate runs.
         */
        public PreferencesStore profileStore; public PreferencesStore homeSettings; public PreferencesStore credentialStore;

        /**
         * The null check skips the rebuild until onCreate has created the stores, because
         * buildRows reads profileStore and homeSettings.
         */
        @Override public final void onResume() { super.onResume(); if (profileStore != null) buildRows(); }

        @Override public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHeadersTransitionOnBackEnabled(true);
            // The stores must exist before buildRows below, which reads profileStore and
            // homeSettings.
            profileStore = new PreferencesStore(requireContext(), 6);
            homeSettings = new PreferencesStore(requireContext(), 5);
            credentialStore = new PreferencesStore(requireContext(), 4);
            setTitle(getString(2131886399));
            setHeadersState(HEADERS_DISABLED);
            setBrandColor(getResources().getColor(2131099785, null));
            buildRows();
            // Credentials are loaded once here for the sync, and getConfiguredSyncClient loads
            // them again later for user actions.
            IptvCredentials credentials = credentialStore.loadCredentials();
            if (credentials != null) {
                AiSyncClient client = new AiSyncClient(credentials.getSyncServerUrl(), credentials.getSyncServerUsername(), credentials.getSyncServerPassword(), credentials.getSyncServerToken());
                // The sync starts only when credentials exist and the client reports itself
                // configured, and lifecycleScope cancels it when the fragment is destroyed.
                if (client.isConfigured()) BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncProfilesSuspend(client, this, credentials, null));
            }
            // Set the item listener and pass it on to the rows fragment if it already exists.
            setOnItemViewClickedListener(new MultiCallback(this, 11));
        }

        /** Returns the Hub client if one is configured; otherwise tells the user and returns null. */
        public final AiSyncClient getConfiguredSyncClient() {
            IptvCredentials credentials = credentialStore.loadCredentials();
            AiSyncClient client;
            if (credentials != null) {
                client = new AiSyncClient(credentials.getSyncServerUrl(), credentials.getSyncServerUsername(), credentials.getSyncServerPassword(), credentials.getSyncServerToken());
            } else {
                client = null;
            }
            // Missing credentials and an unconfigured client both fall through to the toast, so
            // every caller must handle a null return.
            if (client != null && client.isConfigured()) {
                return client;
            }
            // The value 1 is Toast.LENGTH_LONG.
            Toast.makeText(requireContext(), "Connect to the AIIPTV Hub in Settings first.", 1).show();
            return null;
        }

        /**
         * Every call builds a new rows adapter and setAdapter replaces the old one, so repeated
         * rebuilds from onResume never duplicate rows.
         */
        public final void buildRows() {
            ListRowPresenter listRowPresenter = new ListRowPresenter(2);
            ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(listRowPresenter);
            ArrayObjectAdapter profileAdapter = new ArrayObjectAdapter(new MixedCardPresenter(3));
            // UserProfile objects and an IptvItem action card share this one adapter, so its
            // presenter receives both types.
            for (UserProfile profile : (List<UserProfile>) profileStore.loadProfiles()) profileAdapter.add(profile);
            // The add-guest card always comes after every profile card, and it has no subtitle.
            profileAdapter.add(actionItem(getString(2131886108), "addGuest", null));
            rowsAdapter.add(new ListRow(new HeaderItem(1L, getString(2131886400)), profileAdapter));
            ArrayObjectAdapter linkAdapter = new ArrayObjectAdapter(new IptvCardPresenter(CardStyle.COMPACT, null, null, null));
            for (UserProfile profile : (List<UserProfile>) profileStore.loadProfiles()) {
                // A profile counts as linked when it has a server profile id. For example, an
                // unlinked profile named Kids with id p2 gets the title "Link Kids to Hub account"
                // and the action "linkHub:p2".
                boolean linked = profile.getServerProfileId() != null;
                String title = (linked ? "Unlink " : "Link ") + profile.getName() + (linked ? " from Hub" : " to Hub account");
                // A linked profile with no stored server username shows "Linked as Hub user".
                String subtitle = linked ? "Linked as ".concat(profile.getServerUsername() != null ? profile.getServerUsername() : "Hub user") : "Use the AIIPTV Hub account configured in Settings";
                String action = (linked ? "unlinkHub:" : "linkHub:") + profile.getId();
                linkAdapter.add(actionItem(title, action, subtitle));
            }
            rowsAdapter.add(new ListRow(new HeaderItem(2L, "Central Server Profiles"), linkAdapter));
            ArrayObjectAdapter tasteAdapter = new ArrayObjectAdapter(new IptvCardPresenter(CardStyle.COMPACT, null, null, null));
            for (UserProfile profile : (List<UserProfile>) profileStore.loadProfiles()) {
                PlaylistSession taste = profileStore.loadTasteProfile(profile.getId());
                // An unfinished setup always shows the optional prompt, even when the skipped flag
                // is set. A skipped setup with no preferences shows "Skipped for now". Otherwise
                // the four sizes are added as ints before the text is joined, so 2 genres, 1 mood,
                // 0 pacing and 1 title give "4 preferences saved locally".
                String summary = !taste.completed ? "Optional: choose genres, moods, pacing, or favorite titles" : taste.skipped && !taste.hasPreferences() ? "Skipped for now" : taste.genres.size() + taste.moods.size() + taste.pacing.size() + taste.favoriteTitles.size() + " preferences saved locally";
                String title = (taste.completed ? "Edit " : "Set up ") + profile.getName() + "'s recommendations";
                String action = "editTaste:" + profile.getId();
                tasteAdapter.add(actionItem(title, action, summary));
            }
            rowsAdapter.add(new ListRow(new HeaderItem(3L, getString(2131886395)), tasteAdapter));
            // Every home-row toggle is read and labelled for the current profile only.
            UserProfile activeProfile = profileStore.getCurrentProfile();
            ArrayObjectAdapter homeAdapter = new ArrayObjectAdapter(new IptvCardPresenter(CardStyle.COMPACT, null, null, null));
            for (HomeRow row : HomeRow.values()) {
                // The card offers the opposite of the current state, so an enabled row reads "Hide
                // …". Its action key uses the enum constant name rather than the display label.
                String title = (homeSettings.isRowEnabled(activeProfile.getId(), row) ? "Hide " : "Show ").concat(row.label);
                String subtitle = "Home row for " + activeProfile.getName();
                String action = "toggleHome:" + row.name();
                homeAdapter.add(actionItem(title, action, subtitle));
            }
            rowsAdapter.add(new ListRow(new HeaderItem(4L, "Home Rows"), homeAdapter));
            setAdapter(rowsAdapter);
        }

        // An ACTION card: its title, the action key the click handler reads, and a subtitle.
        private static IptvItem actionItem(String title, String actionKey, String subtitle) {
            IptvItem item = new IptvItem();
            item.setTitle(title);
            item.setContentType(ContentType.ACTION);
            item.setActionKey(actionKey);
            item.setSourceLabel(subtitle);
            return item;
        }

        /**
         * The profile id goes to ProfileTasteActivity as the "profileId" extra. On return,
         * onResume rebuilds the rows so the taste summary reflects any edits.
         */
        public final void openTasteEditor(String profileId) {
            List list = ProfileTasteActivity.genreOptions;
            Context context = requireContext();
            Intent intent = new Intent(context, ProfileTasteActivity.class).putExtra("profileId", profileId);
            startActivity(intent);
        }
    }
}
