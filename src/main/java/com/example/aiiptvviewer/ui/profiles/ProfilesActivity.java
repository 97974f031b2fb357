package com.example.aiiptvviewer.ui.profiles;

import rows.RowHeader;

import text.EditTextKt;

import app.prefs.PreferencesStore;

import app.dispatch2.MultiCallback;

import app.browse.HomeRow;
import app.browse.PlaylistSession;

import kotlinx.coroutines.BuildersKt;

import app.hub.AiSyncClient;

import app.home.CardStyle;
import app.home.IptvCardPresenter;

import app.iptv.detail.MixedCardPresenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.B_2;
import androidx.leanback.app.D_2;
import androidx.leanback.app.Z_2;
import androidx.leanback.widget.f;
import androidx.leanback.widget.j0;
import androidx.leanback.widget.l0_2;
import androidx.lifecycle.M_2;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.UserProfile;

import java.util.List;

import util.ObjectHelper;

import ui.EdgeToEdgeActivity;

/** Screen for managing profiles, their Hub links, recommendation preferences and home rows. */
public final class ProfilesActivity extends EdgeToEdgeActivity {
    /**
     * Runs only on a fresh start with no saved state, so a recreated activity does not add a
     * second ProfilesFragment.
     */
    @Override public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (b == null) { FragmentManager fm = j(); BackStackRecord ft = new BackStackRecord(fm); ft.l(android.R.id.content, new ProfilesFragment()); ft.h(); }
    }

    public static final class ProfilesFragment extends D_2 {
        public static final int DEFAULT_INDEX = 0;
        public PreferencesStore profileStore; public PreferencesStore homeSettings; public PreferencesStore credentialStore;

        /**
         * The null check skips the rebuild until u() has created the stores, because buildRows
         * reads profileStore and homeSettings.
         */
        @Override public final void F() { super.F(); if (profileStore != null) buildRows(); }

        @Override public final void u() {
            T = true;
            profileStore = new PreferencesStore(N(), 6);
            homeSettings = new PreferencesStore(N(), 5);
            // Uses the same 4 as SearchOptionsLoader, so both screens read one credential store.
            credentialStore = new PreferencesStore(N(), 4);
            T(n(2131886399));
            m0(3);
            k0(m().getColor(2131099785, null));
            // Rows are built from local data before any sync starts, so the screen is filled even
            // when no Hub is set up.
            buildRows();
            IptvCredentials credentials = credentialStore.loadCredentials();
            if (credentials != null) {
                AiSyncClient client = new AiSyncClient(credentials.getSyncServerUrl(), credentials.getSyncServerUsername(), credentials.getSyncServerPassword(), credentials.getSyncServerToken());
                // Without credentials or a configured client no sync starts and, unlike
                // getConfiguredSyncClient, nothing is shown to the user.
                if (client.isConfigured()) BuildersKt.q(M_2.c(this), null, null, new SyncProfilesSuspend(client, this, credentials, null), 3);
            }
            // Set the item listener and pass it on to the rows fragment if it already exists.
            MultiCallback clickListener = new MultiCallback(this, 11);
            i1 = clickListener;
            B_2 mainAdapter = S0;
            if (mainAdapter != null) {
                ((Z_2) mainAdapter.a).g0(clickListener);
            }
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
            // Missing credentials and an unconfigured client both end in the same long toast and
            // null, so every caller must check for null.
            if (client != null && client.isConfigured()) {
                return client;
            }
            Toast.makeText(N(), "Connect to the AIIPTV Hub in Settings first.", 1).show();
            return null;
        }

        /**
         * Rebuilds all four rows (ids 1 to 4) from scratch on each call; profiles are reloaded for
         * each row, so every row reflects the store at the time it is built.
         */
        public final void buildRows() {
            l0_2 listRowPresenter = new l0_2(2);
            f rowsAdapter = new f(listRowPresenter);
            f profileAdapter = new f(new MixedCardPresenter(3));
            for (UserProfile profile : (List<UserProfile>) profileStore.loadProfiles()) profileAdapter.f(profile);
            // The guest action card is always appended after the profiles, so this row is never
            // empty even with no saved profiles.
            profileAdapter.f(new IptvItem(0L, null, n(2131886108), null, null, null, null, null, null, null, null, null, ContentType.ACTION, "addGuest", 0L, 0L, 0L, 0L, 0L, null, 0, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, false, false, false, 0L, null, false, -12293, 16777215, null));
            rowsAdapter.f(new j0(new RowHeader(6, 1L, n(2131886400)), profileAdapter));
            f linkAdapter = new f(new IptvCardPresenter(CardStyle.COMPACT, null, 14));
            for (UserProfile profile : (List<UserProfile>) profileStore.loadProfiles()) {
                // Link state depends only on a non-null server profile id; the title, subtitle and
                // action prefix all switch on it.
                boolean linked = profile.getServerProfileId() != null;
                String title = EditTextKt.concat(linked ? "Unlink " : "Link ", profile.getName(), linked ? " from Hub" : " to Hub account");
                String subtitle = linked ? "Linked as ".concat(profile.getServerUsername() != null ? profile.getServerUsername() : "Hub user") : "Use the AIIPTV Hub account configured in Settings";
                // The action carries the profile id after the prefix, so the click handling can
                // tell which profile to link or unlink.
                String action = ObjectHelper.join(linked ? "unlinkHub:" : "linkHub:", profile.getId());
                linkAdapter.f(new IptvItem(0L, null, title, null, null, null, null, null, null, null, null, null, ContentType.ACTION, action, 0L, 0L, 0L, 0L, 0L, null, 0, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, subtitle, null, null, null, null, null, null, null, null, null, false, false, false, false, 0L, null, false, -12293, 16777087, null));
            }
            rowsAdapter.f(new j0(new RowHeader(6, 2L, "Central Server Profiles"), linkAdapter));
            f tasteAdapter = new f(new IptvCardPresenter(CardStyle.COMPACT, null, 14));
            for (UserProfile profile : (List<UserProfile>) profileStore.loadProfiles()) {
                PlaylistSession taste = profileStore.loadTaste(profile.getId());
                // Checks run in order: not completed, then skipped with no preferences, then a
                // count. Example: 2 genres, 1 mood, 0 pacing and 3 titles give 6, since the int
                // sum runs before the string is joined, producing "6 preferences saved locally". A
                // completed, skipped taste that has preferences still shows the count.
                String summary = !taste.completed ? "Optional: choose genres, moods, pacing, or favorite titles" : taste.skipped && !taste.hasPreferences() ? "Skipped for now" : taste.genres.size() + taste.moods.size() + taste.pacing.size() + taste.favoriteTitles.size() + " preferences saved locally";
                String title = EditTextKt.concat(taste.completed ? "Edit " : "Set up ", profile.getName(), "'s recommendations");
                String action = ObjectHelper.concat("editTaste:", profile.getId());
                tasteAdapter.f(new IptvItem(0L, null, title, null, null, null, null, null, null, null, null, null, ContentType.ACTION, action, 0L, 0L, 0L, 0L, 0L, null, 0, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, summary, null, null, null, null, null, null, null, null, null, false, false, false, false, 0L, null, false, -12293, 16777087, null));
            }
            rowsAdapter.f(new j0(new RowHeader(6, 3L, n(2131886395)), tasteAdapter));
            // Home row toggles apply only to the current profile; other profiles' row settings are
            // not listed here.
            UserProfile activeProfile = profileStore.getCurrentProfile();
            f homeAdapter = new f(new IptvCardPresenter(CardStyle.COMPACT, null, 14));
            // One card per HomeRow constant in declaration order; the action uses name(), so
            // renaming a constant changes the action string.
            for (HomeRow row : HomeRow.values()) {
                // The title offers the opposite of the current state: an enabled row reads "Hide".
                String title = (homeSettings.isRowEnabled(activeProfile.getId(), row) ? "Hide " : "Show ").concat(row.label);
                String subtitle = ObjectHelper.concat("Home row for ", activeProfile.getName());
                String action = ObjectHelper.concat("toggleHome:", row.name());
                homeAdapter.f(new IptvItem(0L, null, title, null, null, null, null, null, null, null, null, null, ContentType.ACTION, action, 0L, 0L, 0L, 0L, 0L, null, 0, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, subtitle, null, null, null, null, null, null, null, null, null, false, false, false, false, 0L, null, false, -12293, 16777087, null));
            }
            rowsAdapter.f(new j0(new RowHeader(6, 4L, "Home Rows"), homeAdapter));
            j0(rowsAdapter);
        }

        public final void openTasteEditor(String profileId) {
            List list = ProfileTasteActivity.genreOptions;
            Context context = N();
            // ProfileTasteActivity must read the same "profileId" extra key.
            Intent intent = new Intent(context, ProfileTasteActivity.class).putExtra("profileId", profileId);
            R(intent, null);
        }
    }
}
