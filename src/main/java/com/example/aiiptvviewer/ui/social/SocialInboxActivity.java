package com.example.aiiptvviewer.ui.social;

import rows.RowHeader;

import res.ResourceColors;

import app.dispatch2.MultiCallback;

import coroutines.BlockingRunner;

import app.hub.SocialApiClient;

import app.home.IptvItemPresenter;

import app.iptv.detail.MixedCardPresenter;

import app.sync2.SyncConnection;

import android.os.Bundle;

import androidx.leanback.app.B_2;
import androidx.leanback.app.D_2;
import androidx.leanback.app.Z_2;
import androidx.leanback.widget.f;
import androidx.leanback.widget.j0;
import androidx.leanback.widget.l0_2;
import androidx.lifecycle.M_2;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.SocialRoom;

import fragments.FragmentManager;
import fragments.FragmentTransactionBuilder;

import java.util.ArrayList;

import socialdata.SocialRepository;

import ui.EdgeToEdgeActivity;

/**
 * Shows the social inbox as a fragment that fills the activity's content area.
 */
public final class SocialInboxActivity extends EdgeToEdgeActivity {
    public static final class SocialInboxFragment extends D_2 {
        public static final int INITIAL_ROW = 0;
        public SocialRepository roomAdapter;

        @Override
        public final void u() {
            // A status row is installed first, so the screen is not blank while the inbox loads in
            // the coroutine.
            T = true;
            SyncConnection connection = new SyncConnection(N());
            this.roomAdapter = new SocialRepository(new SocialApiClient(connection), connection);
            T("Social");
            m0(1);
            k0(ResourceColors.getColor(N(), 2131099785));
            l0_2 rowPresenter = new l0_2(2);
            f statusAdapter = new f(rowPresenter);
            statusAdapter.f(buildStatusRow("Loading social inbox", "Checking conversations, parties, and recommendations."));
            j0(statusAdapter);
            BlockingRunner.launch(M_2.c(o()), null, null, new LoadSocialInboxContinuation(this, null), 3);
            MultiCallback listener = new MultiCallback(this, 14);
            i1 = listener;
            B_2 errorFragment = S0;
            // The listener is attached only when that fragment already exists. If it is null, the
            // listener is only stored in i1.
            if (errorFragment != null) {
                ((Z_2) errorFragment.a).g0(listener);
            }
        }

        /**
         * Builds one row with a card for each room, in list order. An empty list gives a row with
         * no cards.
         */
        public static final j0 buildRoomsRow(SocialInboxFragment socialInboxFragment, long headerId, String title, ArrayList<SocialRoom> rooms) {
            MixedCardPresenter presenter = new MixedCardPresenter(4);
            f roomsAdapter = new f(presenter);
            for (SocialRoom room : rooms) {
                roomsAdapter.f(room);
            }
            return new j0(new RowHeader(6, headerId, title), roomsAdapter);
        }

        /**
         * Builds a one-card row that shows a message instead of content. The card is an ACTION
         * item with id 0 that carries only the title and message.
         */
        public static j0 buildStatusRow(String title, String message) {
            IptvItemPresenter presenter = new IptvItemPresenter(null, 7);
            f statusAdapter = new f(presenter);
            statusAdapter.f(new IptvItem(0L, null, title, null, null, null, null, null, null, null, null, null, ContentType.ACTION,
                    null, 0L, 0L, 0L, 0L, 0L, null, 0, false, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, message, null, null, null, null, null, null, null, null,
                    null, false, false, false, false, 0L, null, false, -4101, 16777087, null));
            return new j0(new RowHeader(6, 0L, "Status"), statusAdapter);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment, because the fragment manager restores it on
        // recreation. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransactionBuilder transaction = new FragmentTransactionBuilder(fm);
            transaction.replace(android.R.id.content, new SocialInboxFragment());
            transaction.commitNow();
        }
    }
}
