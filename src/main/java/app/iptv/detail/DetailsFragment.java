package app.iptv.detail;

import app.browse.CatalogStore;
import app.browse.WatchRepository;

import app.hub.AiSyncClient;
import app.hub.HubUrls;
import app.hub.SocialApiClient;
import app.hub.TraktApi;

import app.prefs.PreferencesStore;

import app.social.SocialRepository;

import app.sync2.SyncConnection;

import actions.ActionClickListener;
import background.DetailsSupportFragmentBackgroundController;
import collections.ArrayConverters;
import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyList;
import compat.ActivityCompat;
import coroutines.CoroutineScope;
import graphics.ChildDrawable;
import graphics.FitWidthBitmapDrawable;
import maps.ArrayMap;
import res.Drawables;
import res.ResourceColors;
import runtime.BlockingRunner;
import runtime.IllegalStateFallback;
import state.ChildState;
import text.CharUtils;
import text.StringUtils;
import transition.TransitionTimeout;
import ui.DetailsBackgroundVideoHelper;
import ui.ItemClickListener;

import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.app.L_2;
import androidx.leanback.app.Z_2;
import androidx.leanback.widget.A0_2;
import androidx.leanback.widget.E0_2;
import androidx.leanback.widget.H0_2;
import androidx.leanback.widget.K_2;
import androidx.leanback.widget.M_2;
import androidx.leanback.widget.c0_2;
import androidx.leanback.widget.d0_2;
import androidx.leanback.widget.j0;
import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.p0_2;
import androidx.leanback.widget.w0_2;
import androidx.leanback.widget.z0_2;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;
import com.example.aiiptvviewer.ui.series.SeriesHubActivity;
import com.example.aiiptvviewer.ui.web.WebSearchActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class DetailsFragment extends L_2 {

    public WatchRepository watchRepository;
    public CatalogStore catalogStore;
    public AiSyncClient aiSyncClient;
    public SyncConnection socialSettings;
    public SocialRepository syncCoordinator;
    public DetailsSupportFragmentBackgroundController detailsBackground;
    public IptvItem currentItem;
    public List episodes = EmptyList.INSTANCE;
    public int currentEpisodeIndex = -1;
    public String currentKey;
    public int loadGeneration;
    public boolean webSearchRunning;
    public String pendingTitle;
    public String pendingUrl;
    public final CoroutineScope scope = BlockingRunner.mainScope();
    public androidx.leanback.widget.f rowAdapter;
    public androidx.leanback.widget.v_2 presenterSelector;
    public j0 pendingRow;

    /**
     * The key is the current profile id, prefixed by the trimmed sync username when that username
     * is non-blank. For example, " user1 " and profile "p1" give "user1:p1". A null or blank
     * username leaves the profile id alone.
     */
    public static final String buildWatchKey(DetailsFragment fragment, IptvCredentials credentials) {
        String profileId = new PreferencesStore(fragment.N(), 6).getCurrentProfile().getId();
        String username = credentials.getSyncServerUsername();
        if (username != null) {
            String trim = StringUtils.trim(username).toString();
            if (StringUtils.isBlank(trim)) {
                trim = null;
            }
            if (trim != null) {
                profileId = trim + ":" + profileId;
            }
        }
        return profileId;
    }

    @Override
    public final void x(Bundle bundle) {
        super.x(bundle);
        detailsBackground = new DetailsSupportFragmentBackgroundController(this);
        watchRepository = new WatchRepository(N());
        Object catalogCompanion = CatalogStore.INSTANCE;
        this.catalogStore = new CatalogStore(N());
        IptvCredentials credentials = new PreferencesStore(N(), 4).getCredentials();
        this.aiSyncClient = new AiSyncClient(
                credentials != null ? credentials.getSyncServerUrl() : null,
                credentials != null ? credentials.getSyncServerUsername() : null,
                credentials != null ? credentials.getSyncServerPassword() : null,
                credentials != null ? credentials.getSyncServerToken() : null
        );
        this.socialSettings = new SyncConnection(N());
        Object socialCompanion = SocialApiClient.INSTANCE;
        SocialApiClient socialApiClient = new SocialApiClient(socialSettings);
        SocialRepository socialRepository = new SocialRepository(socialApiClient, socialSettings);
        this.syncCoordinator = socialRepository;

        Intent intent = M().getIntent();
        IptvItem initialItem = (IptvItem) com.bumptech.glide.c_2.H(intent);
        // Without an item in the intent, the activity is finished and no job is launched.
        if (initialItem == null) {
            M().finish();
            return;
        }

        // The item from the intent is not bound here; it is handed to ItemRefresher.
        BlockingRunner.launch(scope, null, null, new ItemRefresher(this, initialItem, null), 3);

        ItemClickListener callback = new ItemClickListener(this, 9);
        if (h1 != callback) {
            h1 = callback;
            Z_2 lb = e1;
            if (lb != null) {
                lb.g0(callback);
            }
        }
    }

    @Override
    public final void z() {
        // Cancelling the scope stops every job launched by bindItem and the other actions, so none
        // of them outlive this call.
        BlockingRunner.cancel(scope);
        T = true;
    }

    @Override
    public final void F() {
        // This re-applies stored progress and rebinds only when position, duration, completion or
        // watch count changed. bindItem rebuilds every row and relaunches all jobs, so an
        // unchanged item is left as is. Before the first bind, currentItem or rowAdapter is null
        // and nothing happens.
        super.F();
        IptvItem item = currentItem;
        if (item == null || rowAdapter == null) {
            return;
        }
        IptvItem watchItem = watchRepository.applyProgress(item);
        if (watchItem.getPositionMs() != item.getPositionMs()
                || watchItem.getDurationMs() != item.getDurationMs()
                || watchItem.getCompleted() != item.getCompleted()
                || watchItem.getWatchedCount() != item.getWatchedCount()) {
            bindItem(watchItem);
        }
    }

    public final void bindItem(IptvItem item) {
        // Incremented before anything else is reset. Jobs launched by an earlier bind hold the
        // older value as their token, so they can tell their item has been replaced.
        // BuildEpisodeRowsJob and WebSummaryLoader receive this token.
        loadGeneration++;
        IptvItem watchItem = watchRepository.applyProgress(item);
        currentItem = watchItem;
        episodes = EmptyList.INSTANCE;
        currentEpisodeIndex = -1;
        // Cleared so that the key comparison below always starts a fresh episode load for a series
        // or an episode, even when the same item is bound again.
        currentKey = null;
        pendingRow = null;
        webSearchRunning = false;
        pendingTitle = null;
        pendingUrl = null;
        androidx.leanback.widget.v_2 presenterSelector = new androidx.leanback.widget.v_2();
        this.presenterSelector = presenterSelector;

        androidx.leanback.widget.f rowAdapter = new androidx.leanback.widget.f(presenterSelector);
        this.rowAdapter = rowAdapter;
        f1 = rowAdapter;

        E0_2[] presenters = rowAdapter.b.b();
        if (presenters != null) {
            for (int i = 0; i < presenters.length; i++) {
                E0_2 presenter = presenters[i];
                if (presenter instanceof K_2) {
                    E0_2 detailsPresenter = (K_2) presenter;
                    d0_2 detailRowBuilder = new d0_2();
                    detailRowBuilder.a = new c0_2[]{new c0_2()};
                    c0_2 desc = new c0_2();
                    desc.a = 2131427543;
                    desc.c = -m().getDimensionPixelSize(2131165465);
                    desc.a(0.0f);
                    c0_2 body = new c0_2();
                    body.a = 2131427543;
                    body.b = 2131427547;
                    body.c = -m().getDimensionPixelSize(2131165466);
                    body.a(0.0f);
                    detailRowBuilder.a = new c0_2[]{desc, body};
                    if (detailsPresenter.a == null) {
                        detailsPresenter.a = new ArrayMap(0);
                    }
                    detailsPresenter.a.put(d0_2.class, detailRowBuilder);
                }
            }
        } else {
            // A selector without presenters is only logged, and the bind continues.
            Log.e("DetailsSupportFragment", "PresenterSelector.getPresenters() not implemented");
        }

        androidx.leanback.app.m_2 rowsSupportFragment = e1;
        if (rowsSupportFragment != null) {
            rowsSupportFragment.Y(rowAdapter);
        }

        androidx.leanback.widget.x_2 detailsRow = new androidx.leanback.widget.x_2(null);
        androidx.leanback.app.u_2 actionPresenter = detailsRow.e = new androidx.leanback.app.u_2();
        detailsRow.f = new androidx.leanback.widget.f(actionPresenter);
        detailsRow.b = watchItem;
        if (watchItem == null) {
            throw new IllegalArgumentException("Object cannot be null");
        }
        detailsRow.b(Drawables.getDrawable(N(), 2131231042));
        // The poster prefers the cover and falls back to the backdrop, and a blank URL counts as
        // missing. The backdrop below uses the reverse order.
        String poster = watchItem.getCoverUrl();
        if (poster == null) {
            poster = watchItem.getBackdropUrl();
        }
        if (poster != null && StringUtils.isBlank(poster)) {
            poster = null;
        }
        if (poster != null) {
            Context N = N();
            com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.b(N);
            com.bumptech.glide.m_2 requestManager = glide.c(N);
            com.bumptech.glide.j request = (com.bumptech.glide.j) requestManager.n(poster).b();
            com.bumptech.glide.j placeholderRequest = (com.bumptech.glide.j) request.f(2131231042);
            float density = m().getDisplayMetrics().density;
            com.bumptech.glide.j onResource = placeholderRequest;
            // The size is a 320 x 480 dp poster scaled to pixels; for example, density 2.0 gives
            // 640 x 960.
            int width = (int) (320 * density);
            int height = (int) (480 * density);
            onResource.B(new PosterTarget(detailsRow, this, width, height), onResource);
        }

        // At this point episodes is empty and the index is -1, so no Previous or Next Episode
        // action is added yet.
        detailsRow.a(buildActions(watchItem));
        rowAdapter.f(detailsRow);

        Object presenterStatics = K_2.l;
        K_2 rowPresenter = new K_2(new DescriptionPresenter(0));
        rowPresenter.h = ResourceColors.getColor(N(), 2131099769);
        rowPresenter.i = true;
        M_2 sharedElementHelper = new M_2();
        sharedElementHelper.a = new WeakReference<>(null);
        sharedElementHelper.e = true;
        Activity activity = M();
        if (TextUtils.isEmpty("hero")) {
            throw new IllegalArgumentException();
        }
        // The helper is reconfigured only when the activity or the name changes. A
        // TransitionTimeout is posted 5000 ms later.
        if (activity != sharedElementHelper.b || !TextUtils.equals("hero", sharedElementHelper.d)) {
            sharedElementHelper.b = activity;
            sharedElementHelper.d = "hero";
            sharedElementHelper.e = activity.getWindow().getSharedElementEnterTransition() != null;
            ActivityCompat.b(sharedElementHelper.b);
            new Handler().postDelayed(new TransitionTimeout(sharedElementHelper), 5000L);
        }
        rowPresenter.j = sharedElementHelper;
        rowPresenter.k = true;
        rowPresenter.g = new ActionClickListener(this, 4, watchItem);
        presenterSelector.c(androidx.leanback.widget.x_2.class, rowPresenter);
        presenterSelector.c(j0.class, new l0_2(2));

        ContentType contentType = watchItem.getContentType();

        if (contentType == ContentType.SERIES || contentType == ContentType.EPISODE) {
            String key;
            if (watchItem.getContentType() == ContentType.EPISODE) {
                String accountId = watchItem.getProviderAccountId();
                if (accountId == null) {
                    accountId = "";
                }
                String parentSeriesId = watchItem.getParentSeriesId();
                if (parentSeriesId == null) {
                    parentSeriesId = watchItem.getParentSeriesTitle();
                }
                if (parentSeriesId == null) {
                    parentSeriesId = "";
                }
                // All episodes of one series share this key, built from the parent's account and
                // id, or the title when the id is null. For example, account "acc1" and parent id
                // "42" give "episode-parent:acc1:42". Missing parts become empty, giving
                // "episode-parent::".
                key = "episode-parent:" + accountId + ":" + parentSeriesId;
            } else {
                key = watchItem.getStableKey();
            }
            if (!Objects.equals(currentKey, key)) {
                currentKey = key;
                int token = loadGeneration;
                IptvCredentials credentials = new PreferencesStore(N(), 4).getCredentials();
                BlockingRunner.launch(scope, null, null, new BuildEpisodeRowsJob(token, this, credentials, watchItem, null), 3);
            }
        }

        // Similar items and the insight row need both a configured sync client and credentials.
        // Trending needs only the configured client.
        if (aiSyncClient.isConfigured()) {
            IptvCredentials credentials = new PreferencesStore(N(), 4).getCredentials();
            if (credentials != null) {
                BlockingRunner.launch(scope, null, null, new SimilarItemsRowJob(this, credentials, watchItem, null), 3);
            }
        }
        if (aiSyncClient.isConfigured()) {
            IptvCredentials credentials = new PreferencesStore(N(), 4).getCredentials();
            if (credentials != null) {
                BlockingRunner.launch(scope, null, null, new AiInsightRowJob(this, credentials, watchItem, null), 3);
            }
        }
        if (aiSyncClient.isConfigured()) {
            BlockingRunner.launch(scope, null, null, new TrendingRowJob(this, null), 3);
        }
        // A blank description triggers a silent web search, which shows no toasts.
        if (StringUtils.isBlank(watchItem.getDescription()) && aiSyncClient.isConfigured()) {
            runWebSearch(watchItem, true);
        }

        // Sets up the parallax background (cover image above a solid color) on first use.
        DetailsSupportFragmentBackgroundController detailsBackground = this.detailsBackground;
        DetailsFragment fragment = (DetailsFragment) detailsBackground.b;
        int parallaxMovement = fragment.j().getResources().getDimensionPixelSize(2131165433);
        FitWidthBitmapDrawable coverDrawable = new FitWidthBitmapDrawable();
        ColorDrawable bottomDrawable = new ColorDrawable();
        int[] offsets = new int[2];
        offsets[0] = 0;
        Property verticalOffset = FitWidthBitmapDrawable.d;
        offsets[1] = -parallaxMovement;
        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(verticalOffset, offsets);
        androidx.leanback.app.E_2 coverTarget = new androidx.leanback.app.E_2(coverDrawable, holder);
        // The parallax background is built only while c is null. Later binds reuse it and only
        // swap the cover bitmap further down.
        if (detailsBackground.c == null) {
            Bitmap coverBitmap = (Bitmap) detailsBackground.e;
            if (coverBitmap != null) {
                coverDrawable.setBitmap(coverBitmap);
            }
            Context context = fragment.j();
            if (fragment.d1 == null) {
                androidx.leanback.widget.y_2 newParallax = fragment.d1 = new androidx.leanback.widget.y_2();
                Z_2 rows = fragment.e1;
                if (rows != null && rows.V != null) {
                    newParallax.e(rows.m0);
                }
            }
            androidx.leanback.widget.y_2 parallax = fragment.d1;
            androidx.leanback.widget.z_2 parallaxDrawable = new androidx.leanback.widget.z_2(0);
            parallaxDrawable.q = false;
            parallaxDrawable.r = new ChildState();
            // A new ColorDrawable starts with color 0, so this branch always runs here. It takes
            // the theme attribute's color and falls back to a fixed color resource when the theme
            // does not define it.
            if (bottomDrawable.getColor() == 0) {
                TypedValue value = new TypedValue();
                bottomDrawable.setColor(context.getTheme().resolveAttribute(2130968978, value, true)
                        ? context.getResources().getColor(value.resourceId)
                        : context.getResources().getColor(2131099805));
            }
            ((ArrayList) ((ChildState) parallaxDrawable.r).children).add(new ChildDrawable(coverDrawable, parallaxDrawable));
            ((ArrayList) ((ChildState) parallaxDrawable.r).children).add(new ChildDrawable(bottomDrawable, parallaxDrawable));
            H0_2 frameTop = parallax.j;
            // These are the same two dimensions used as negated offsets for the description and
            // body positions above. Changing one without the other moves the cover frame out of
            // step with those positions.
            int fromValue = context.getResources().getDimensionPixelSize(2131165465);
            int toValue = context.getResources().getDimensionPixelSize(2131165466);
            parallax.a(new w0_2(frameTop, fromValue, 0.0F), new w0_2(frameTop, toValue, 0.0F)).d.add(coverTarget);
            H0_2 frameBottom = parallax.k;
            z0_2 bottomEffect = parallax.a(new w0_2(frameBottom, 0, 1.0F), new w0_2(frameBottom, 0, 0.0F));
            ArrayList bottomTargets = bottomEffect.d;
            A0_2 bottomChildTarget = new A0_2();
            bottomChildTarget.a = (ChildDrawable) ((ArrayList) ((ChildState) parallaxDrawable.r).children).get(1);
            bottomChildTarget.b = ChildDrawable.e;
            bottomTargets.add(bottomChildTarget);
            z0_2 coverEffect = parallax.a(new w0_2(frameTop, 0, 1.0F), new w0_2(frameTop, 0, 0.0F));
            ArrayList coverTargets = coverEffect.d;
            A0_2 coverChildTarget = new A0_2();
            coverChildTarget.a = (ChildDrawable) ((ArrayList) ((ChildState) parallaxDrawable.r).children).get(0);
            coverChildTarget.b = ChildDrawable.f;
            coverTargets.add(coverChildTarget);
            detailsBackground.c = parallaxDrawable;
            View backgroundView = fragment.a1;
            if (backgroundView != null) {
                backgroundView.setBackground(parallaxDrawable);
            }
            fragment.b1 = parallaxDrawable;
            if (fragment.d1 == null) {
                androidx.leanback.widget.y_2 newParallax = fragment.d1 = new androidx.leanback.widget.y_2();
                Z_2 rows = fragment.e1;
                if (rows != null && rows.V != null) {
                    newParallax.e(rows.m0);
                }
            }
            androidx.leanback.widget.y_2 videoParallax = fragment.d1;
            Drawable cover = ((ChildDrawable) ((ArrayList) ((ChildState) ((androidx.leanback.widget.z_2) detailsBackground.c).r).children).get(0)).b;
            detailsBackground.d = new DetailsBackgroundVideoHelper(videoParallax, cover);
        }

        String backdrop = watchItem.getBackdropUrl();
        if (backdrop == null) {
            backdrop = watchItem.getCoverUrl();
        }
        if (backdrop != null && StringUtils.isBlank(backdrop)) {
            backdrop = null;
        }

        // With neither a backdrop nor a cover, e is cleared first. The cover drawable then
        // receives that null bitmap, which removes the previous item's image.
        if (backdrop == null) {
            DetailsSupportFragmentBackgroundController bgHelper = this.detailsBackground;
            bgHelper.e = null;
            androidx.leanback.widget.z_2 bgDrawable = (androidx.leanback.widget.z_2) bgHelper.c;
            Drawable currentCover = bgDrawable == null ? null : ((ChildDrawable) ((ArrayList) ((ChildState) bgDrawable.r).children).get(0)).b;
            if (currentCover instanceof FitWidthBitmapDrawable) {
                FitWidthBitmapDrawable fitDrawable = (FitWidthBitmapDrawable) currentCover;
                Bitmap bitmap = (Bitmap) bgHelper.e;
                fitDrawable.setBitmap(bitmap);
            }
        } else {
            Context N = N();
            com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.b(N);
            com.bumptech.glide.m_2 requestManager = glide.c(N);
            Context requestContext = requestManager.q;
            com.bumptech.glide.b_2 requestGlide = requestManager.p;
            com.bumptech.glide.j request = (com.bumptech.glide.j) new com.bumptech.glide.j(requestGlide, requestManager, Bitmap.class, requestContext).a(com.bumptech.glide.m_2.z).b();
            com.bumptech.glide.j placeholderRequest = (com.bumptech.glide.j) request.f(2131230857);
            com.bumptech.glide.j loaded = placeholderRequest.D(backdrop);
            loaded.B(new BackdropTarget(this), loaded);
        }

        // Subtitles are loaded only for movies that have a non-blank stream id and saved
        // credentials.
        if (watchItem.getContentType() == ContentType.MOVIE && !StringUtils.isBlank(watchItem.getStreamId())) {
            IptvCredentials credentials = new PreferencesStore(N(), 4).getCredentials();
            if (credentials != null) {
                BlockingRunner.launch(scope, null, null, new SubtitleLoader(credentials, watchItem, null), 3);
            }
        }
    }

    public final androidx.leanback.widget.f buildActions(IptvItem item) {
        androidx.leanback.widget.f adapter = new androidx.leanback.widget.f();
        ContentType contentType = item.getContentType();
        // A completed item shows "Replay" even when a position is stored. The position check only
        // picks between the two string resources.
        String playLabel = contentType == ContentType.SERIES ? "Episodes" : (item.getCompleted() ? "Replay" : (item.getPositionMs() > 0 ? n(2131886406) : n(2131886378)));
        adapter.f(new androidx.leanback.widget.c_2(playLabel, 1));

        if (item.getContentType() == ContentType.SERIES || (item.getContentType() == ContentType.EPISODE && findParentSeries(item) != null)) {
            if (item.getContentType() == ContentType.SERIES) {
                adapter.f(new androidx.leanback.widget.c_2("Series Hub", 4));
            } else {
                adapter.f(new androidx.leanback.widget.c_2("Season & Series", 4));
            }
        }

        if (item.getContentType() == ContentType.EPISODE) {
            // Previous needs index > 0, and Next needs index below the last index. An index of -1
            // hides both; with 5 episodes, index 4 shows only Previous.
            if (currentEpisodeIndex > 0) {
                adapter.f(new androidx.leanback.widget.c_2("Previous Episode", 14));
            }
            if (currentEpisodeIndex >= 0 && currentEpisodeIndex < ArrayUtils.lastIndex(episodes)) {
                adapter.f(new androidx.leanback.widget.c_2("Next Episode", 15));
            }
        }

        adapter.f(new androidx.leanback.widget.c_2(watchRepository.isInWatchNext(item) ? "Remove Watch Next" : "Add Watch Next", 5));
        adapter.f(new androidx.leanback.widget.c_2(watchRepository.isInWatchlist(item) ? "Remove Watchlist" : "Add Watchlist", 2));
        // Ratings are 1 for like and -1 for dislike. Both the like and dislike actions are always
        // present, and only their labels change.
        adapter.f(new androidx.leanback.widget.c_2(watchRepository.getRating(item) == 1 ? "Clear Like" : "Like", 9));
        adapter.f(new androidx.leanback.widget.c_2(watchRepository.getRating(item) == -1 ? "Clear Dislike" : "Dislike", 10));
        adapter.f(new androidx.leanback.widget.c_2("Ignore", 11));
        adapter.f(new androidx.leanback.widget.c_2("Report Content", 12));

        if (item.getSourcePageUrl() != null && !StringUtils.isBlank(item.getSourcePageUrl())) {
            adapter.f(new androidx.leanback.widget.c_2("Source / License", 13));
        }

        adapter.f(new androidx.leanback.widget.c_2("Web Search", 16));

        Context N = N();
        IptvCredentials credentials = new PreferencesStore(N, 4).getCredentials();
        // The action with id 3 is shown when the sync client is configured, even without Trakt
        // authorization.
        boolean traktAvailable = aiSyncClient.isConfigured() || (credentials != null && new TraktApi(credentials).isAuthorized());
        // Watch Together, Discussion and Share all depend only on stored sync credentials.
        if (socialSettings.hasSyncCredentials()) {
            adapter.f(new androidx.leanback.widget.c_2("Watch Together", 6));
            adapter.f(new androidx.leanback.widget.c_2("Discussion", 7));
            adapter.f(new androidx.leanback.widget.c_2("Share", 8));
        }
        if (traktAvailable) {
            adapter.f(new androidx.leanback.widget.c_2(n(2131886424), 3));
        }
        return adapter;
    }

    public final void runWebSearch(IptvItem item, boolean silent) {
        // Only one web search runs at a time. bindItem resets the flag, so a search for an earlier
        // item does not block the new one.
        if (webSearchRunning) {
            if (!silent) {
                Toast.makeText(N(), "Web search is already running.", 0).show();
            }
            return;
        }
        // Without a configured sync client, a user-started search opens the browser search page
        // instead. A silent search does nothing.
        if (!aiSyncClient.isConfigured()) {
            if (!silent) {
                openWebSearch(item);
            }
            return;
        }
        webSearchRunning = true;
        // The token is captured so a summary that arrives after a rebind can be recognised as
        // stale.
        int token = loadGeneration;
        if (!silent) {
            Toast.makeText(N(), "Searching the web...", 0).show();
        }
        BlockingRunner.launch(scope, null, null, new WebSummaryLoader(this, item, token, silent, null), 3);
    }

    public final void openWebSearch(IptvItem item) {
        String parentTitle = item.getParentSeriesTitle();
        if (parentTitle != null && StringUtils.isBlank(parentTitle)) parentTitle = null;

        String title = item.getTitle();
        if (title != null && StringUtils.isBlank(title)) title = null;

        String year = item.getYear();
        if (year != null && StringUtils.isBlank(year)) year = null;

        // ACTION yields null, so listOfNotNull drops it from the query. For example, parent
        // "Show", title "Pilot", season 1 and episode 2 give "Show Pilot TV episode S1 E2".
        String typeSuffix = switch (item.getContentType()) {
            case MOVIE -> "movie";
            case SERIES -> "TV series";
            case EPISODE -> {
                Number seasonNum = item.getSeasonNumber();
                String seasonPart = seasonNum != null ? "S" + seasonNum.intValue() : null;
                Number episodeNum = item.getEpisodeNumber();
                String episodePart = episodeNum != null ? "E" + episodeNum.intValue() : null;
                yield CollectionUtils.joinToString(ArrayConverters.listOfNotNull(new String[]{"TV episode", seasonPart, episodePart}), " ", null, null, null, 62);
            }
            case LIVE -> "channel";
            case ACTION -> null;
            default -> throw new IllegalStateFallback();
        };

        String query = CollectionUtils.joinToString(
                ArrayConverters.listOfNotNull(new String[]{parentTitle, title, year, typeSuffix}),
                " ", null, null, null, 62);
        query = StringUtils.trim(query).toString();

        // Uri.Builder encodes the query. The URL still goes through openWebPage, so it passes
        // HubUrls.toSafeUrl like any other link.
        String url = new Uri.Builder().scheme("https").authority("duckduckgo.com").appendQueryParameter("q", query).build().toString();
        openWebPage(url, null);
    }

    public final void openSourcePage(IptvItem item) {
        String url = HubUrls.toSafeUrl(item.getSourcePageUrl(), null);
        if (url == null) {
            Toast.makeText(N(), "No source page is available for this item.", 0).show();
            return;
        }
        try {
            Intent intent = new Intent(N(), WebSearchActivity.class).putExtra("webUrl", url);
            String title = item.getTitle();
            if (StringUtils.isBlank(title)) {
                title = n(2131886455);
            }
            R(intent.putExtra("webTitle", title), null);
        } catch (Throwable t) {
            Toast.makeText(N(), "Could not open source page.", 0).show();
        }
    }

    public final void openWebPage(String url, String title) {
        String safeUrl = HubUrls.toSafeUrl(url, null);
        if (safeUrl == null) {
            Toast.makeText(N(), "This web result has no safe link.", 0).show();
            return;
        }
        try {
            Intent intent = new Intent(N(), WebSearchActivity.class).putExtra("webUrl", safeUrl);
            if (title == null) {
                title = n(2131886455);
            }
            R(intent.putExtra("webTitle", title), null);
        } catch (Throwable t) {
            Toast.makeText(N(), "Could not open the web page in-app.", 0).show();
        }
    }

    public final void openSeriesHub(IptvItem item) {
        IptvItem parentSeries = findParentSeries(item);
        if (parentSeries == null) {
            Toast.makeText(N(), "The parent series is not available for this episode.", 0).show();
            return;
        }
        R(new Intent(N(), SeriesHubActivity.class).putExtra("iptvItem", parentSeries), null);
    }

    /**
     * A series returns itself, and anything other than an episode returns null. Otherwise the
     * catalog is scanned for the first series that matches.
     */
    public final IptvItem findParentSeries(IptvItem item) {
        if (item.getContentType() == ContentType.SERIES) {
            return item;
        }
        if (item.getContentType() != ContentType.EPISODE) {
            return null;
        }
        String seriesId = item.getParentSeriesId();
        if (seriesId != null && StringUtils.isBlank(seriesId)) seriesId = null;
        String seriesTitle = item.getParentSeriesTitle();
        if (seriesTitle != null && StringUtils.isBlank(seriesTitle)) seriesTitle = null;

        IptvItem parentFromCatalog = null;
        Iterator it = catalogStore.getAvailableItemsOfType(ContentType.SERIES).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            IptvItem next = (IptvItem) it.next();
            String accountId = item.getProviderAccountId();
            boolean accountMatch;
            // The account check is lenient: a blank account on either side matches any series. Ids
            // are compared exactly against the stream id, while titles are compared ignoring case.
            if (accountId == null || StringUtils.isBlank(accountId)) {
                accountMatch = true;
            } else {
                String nextAccountId = next.getProviderAccountId();
                if (nextAccountId == null || StringUtils.isBlank(nextAccountId)) {
                    accountMatch = true;
                } else {
                    accountMatch = CharUtils.equalsIgnoreCase(item.getProviderAccountId(), next.getProviderAccountId());
                }
            }
            if (accountMatch && ((seriesId != null && Objects.equals(next.getStreamId(), seriesId)) || (seriesTitle != null && CharUtils.equalsIgnoreCase(next.getTitle(), seriesTitle)))) {
                parentFromCatalog = next;
                break;
            }
        }

        if (parentFromCatalog != null) {
            return parentFromCatalog;
        }

        String id = seriesId;
        if (id == null) {
            id = seriesTitle;
        }
        if (id == null) {
            return null;
        }

        return new IptvItem(0L, seriesId == null ? "" : seriesId,
                seriesTitle == null ? "Series" : seriesTitle, item.getDescription(),
                item.getCategoryId(), item.getCategoryName(), item.getCoverUrl(), item.getBackdropUrl(), null,
                null, item.getRating(), item.getYear(), ContentType.SERIES, null, 0L, 0L, 0L, 0L, 0L, null, 0,
                false, item.getMetadataProvider(), item.getMetadataId(), null, null, null, null, null,
                item.getGenres(), null, null, null, null, null, null, null, null, null, null, null,
                item.getProviderAccountId(), null, item.getSourceProvider(), null, null, null, null, null,
                false, false, false, false, 0L, null, false, -549461247, 16774655, null);
    }

    public final void playItem(IptvItem item) {
        if (item.getContentType() == ContentType.SERIES) {
            openSeriesHub(item);
            return;
        }
        // Direct playback needs the item not to be embed-only and at least one of three things:
        // playback allowed, user-provided, or a Creative Commons rights status. Every other item
        // opens its source page instead.
        if (!item.getEmbedOnly()
                && (item.getDirectPlaybackAllowed()
                    || item.getUserProvided()
                    || Objects.equals(item.getRightsStatus(), "CREATIVE_COMMONS"))) {
            String streamUrl = item.getStreamUrl();
            if (streamUrl != null && !StringUtils.isBlank(streamUrl)) {
                IptvItem playable = watchRepository.applyProgress(item);
                Intent intent = new Intent(N(), PlaybackActivity.class).putExtra("iptvItem", playable);
                // The queue is a copy of the episode list. The index is the first episode matching
                // by stable key, or by a non-null episode identity key, and it is -1 when none
                // match.
                if (playable.getContentType() == ContentType.EPISODE && !episodes.isEmpty()) {
                    intent.putExtra("EPISODE_QUEUE", new ArrayList(episodes));
                    List episodesList = episodes;
                    Iterator it = episodesList.iterator();
                    int index = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            index = -1;
                            break;
                        }
                        IptvItem episode = (IptvItem) it.next();
                        if (Objects.equals(episode.getStableKey(), playable.getStableKey())
                                || (episode.getEpisodeIdentityKey() != null && Objects.equals(episode.getEpisodeIdentityKey(), playable.getEpisodeIdentityKey()))) {
                            break;
                        }
                        index++;
                    }
                    intent.putExtra("EPISODE_INDEX", index);
                }
                R(intent, null);
                return;
            }
            // A permitted item without a stream URL gets a long toast instead of playback.
            Toast.makeText(N(),
                    "This Trakt item is not matched to an IPTV stream yet. Search the catalog or open a matched item.",
                    1).show();
            return;
        }
        openSourcePage(item);
    }

    public final void navigateEpisode(int offset) {
        // getOrNull covers both ends of the list, so stepping past the first or last episode shows
        // a toast instead of binding.
        IptvItem item = (IptvItem) CollectionUtils.getOrNull(currentEpisodeIndex + offset, episodes);
        if (item == null) {
            String message = offset < 0 ? "This is the first episode." : "This is the last episode.";
            Toast.makeText(N(), message, 0).show();
            return;
        }
        bindItem(item);
    }

    /**
     * The rating is stored locally first and the toast is shown at once. Remote sync is launched
     * only with credentials and a configured client.
     */
    public final void rateItem(IptvItem item, int rating) {
        watchRepository.setRating(item, rating);
        String message = rating == 1 ? "Marked as liked." : (rating == -1 ? "Marked as disliked." : "Rating cleared.");
        Toast.makeText(N(), message, 0).show();
        Context N = N();
        IptvCredentials credentials = new PreferencesStore(N, 4).getCredentials();
        if (credentials != null && aiSyncClient.isConfigured()) {
            BlockingRunner.launch(scope, null, null, new AiSyncRunner(rating, this, credentials, item, null), 3);
        }
        refreshActions(item);
    }

    /**
     * This expects bindItem to have run, so that rowAdapter exists with the details row at
     * position 0. Any other first row leaves the actions unchanged.
     */
    public final void refreshActions(IptvItem item) {
        androidx.leanback.widget.f adapter = rowAdapter;
        Object firstObject = adapter.c.get(0);
        androidx.leanback.widget.x_2 detailsRow = firstObject instanceof androidx.leanback.widget.x_2 ? (androidx.leanback.widget.x_2) firstObject : null;
        if (detailsRow == null) {
            return;
        }
        detailsRow.a(buildActions(item));
        p0_2 rowAdapter2 = rowAdapter;
        rowAdapter2.c(0, 1);
    }
}
