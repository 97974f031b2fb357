/*
 * Shows the social inbox as a Leanback browse screen. The activity places SocialInboxFragment in
 * android.R.id.content on first creation. The fragment builds a SocialRepository over a shared
 * SyncConnection and shows a single "Status" row straight away. It then launches
 * LoadSocialInboxContinuation on its lifecycle scope. The static helpers build ListRows:
 * buildRoomsRow wraps SocialRoom cards, and buildStatusRow wraps a one-item message.
 */
package com.example.aiiptvviewer.ui.social;

import app.dispatch2.MultiCallback;

import app.hub.SocialApiClient;

import app.home.IptvItemPresenter;

import app.iptv.detail.MixedCardPresenter;

import app.sync2.SyncConnection;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.lifecycle.LifecycleOwnerKt;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.SocialRoom;

import app.social.SocialRepository;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import ui.EdgeToEdgeActivity;

public final class SocialInboxActivity extends EdgeToEdgeActivity {
    public static final class SocialInboxFragment extends BrowseSupportFragment {
        public static final int INITIAL_ROW = 0;
        public SocialRepository socialRepository;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHeadersTransitionOnBackEnabled(true);
            SyncConnection connection = new SyncConnection(requireContext());
            // The repository and the API client share one SyncConnection built from this
            // fragment's context.
            this.socialRepository = new SocialRepository(new SocialApiClient(connection), connection);
            setTitle("Social");
            setHeadersState(HEADERS_ENABLED);
            setBrandColor(ContextCompat.getColor(requireContext(), 2131099785));
            // The constructor argument is the focus zoom factor applied to cards in every row that
            // uses this presenter.
            ListRowPresenter rowPresenter = new ListRowPresenter(2);
            ArrayObjectAdapter statusAdapter = new ArrayObjectAdapter(rowPresenter);
            // A placeholder status row is shown at once, so the browse screen is not empty while
            // the coroutine launched below runs.
            statusAdapter.add(buildStatusRow("Loading social inbox", "Checking conversations, parties, and recommendations."));
            setAdapter(statusAdapter);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadSocialInboxContinuation(this, null));
            // Selecting a room opens it in SocialChatActivity.
            setOnItemViewClickedListener(new MultiCallback(this, 14));
        }

        /**
         * Cards are added in the order of the list. An empty list still yields a row with its
         * header but no cards.
         */
        public static final ListRow buildRoomsRow(SocialInboxFragment socialInboxFragment, long headerId, String title, ArrayList<SocialRoom> rooms) {
            MixedCardPresenter presenter = new MixedCardPresenter(4);
            ArrayObjectAdapter roomsAdapter = new ArrayObjectAdapter(presenter);
            for (SocialRoom room : rooms) {
                roomsAdapter.add(room);
            }
            return new ListRow(new HeaderItem(headerId, title), roomsAdapter);
        }

        /**
         * The message is shown as an ACTION-type IptvItem, with the text carried in the source
         * label. Each status row uses header id 0 and the header "Status".
         */
        public static ListRow buildStatusRow(String title, String message) {
            IptvItemPresenter presenter = new IptvItemPresenter();
            ArrayObjectAdapter statusAdapter = new ArrayObjectAdapter(presenter);
            IptvItem statusItem = new IptvItem();
            statusItem.setTitle(title);
            statusItem.setContentType(ContentType.ACTION);
            statusItem.setSourceLabel(message);
            statusAdapter.add(statusItem);
            return new ListRow(new HeaderItem(0L, "Status"), statusAdapter);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // commitNow attaches the fragment synchronously, before onCreate returns. The
            // savedInstanceState check prevents a second copy after recreation, because the
            // fragment manager restores the first one.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SocialInboxFragment()).commitNow();
        }
    }
}
