/*
 * Builds a scrollable legal screen with a card of five policy link buttons followed by two text
 * summary cards, and it can open a hosted policy page in the in-app web viewer. onCreate assembles
 * the whole view tree once, and addSection, createHeadingText and createBodyText give every card
 * the same look. openLegalPage builds the page URL from the sync server URL in the stored
 * credentials, or from a fixed base when there is none. It strips the path and places it under the
 * chosen base, then starts WebSearchActivity with the URL, title and fallback text. If the URL
 * cannot be built, or the activity cannot be started, it shows a toast.
 */
package com.example.aiiptvviewer.ui.legal;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import app.hub.HubUrls;

import app.legal.LegalLinkListener;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

import app.prefs.ApprovalLabels;
import app.prefs.PreferencesStore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.ui.web.WebSearchActivity;

/**
 * Shows the legal and source policy summaries with links to the hosted policy pages.
 */
public final class LegalPoliciesActivity extends EdgeToEdgeActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The container is attached to the scroll view and set as content before its children
        // exist; views added to the same container afterwards still appear.
        final ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundResource(R.drawable.app_background);
        // Fill-viewport stretches the container to at least the screen height when the policy text
        // is short, so the background covers the whole screen.
        scrollView.setFillViewport(true);

        final LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // Padding is 48dp left and right and 36dp top and bottom, converted to pixels by
        // Widgets.dpToPx for the current screen density.
        container.setPadding(
                Widgets.dpToPx(this, 48),
                Widgets.dpToPx(this, 36),
                Widgets.dpToPx(this, 48),
                Widgets.dpToPx(this, 36)
        );

        scrollView.addView(container);
        setContentView(scrollView);

        final TextView header = new TextView(this);
        header.setText("Legal & Source Policies");
        header.setTextColor(Color.WHITE);
        header.setTextSize(34f);
        header.setTypeface(header.getTypeface(), android.graphics.Typeface.BOLD);
        header.setGravity(Gravity.START);
        // The 12dp bottom gap is converted by hand: at density 2.0 it is 24 px, and the int cast
        // truncates fractional results.
        header.setPadding(0, 0, 0, (int) (12 * getResources().getDisplayMetrics().density));
        container.addView(header, Widgets.createFullWidthParams());

        // The first card holds a heading, a body text and five link buttons, in that on-screen
        // order.
        final ViewGroup takedownCard = Widgets.createCardLayout(this);
        takedownCard.addView(
                createHeadingText(getString(R.string.legal_takedown_policy_heading)),
                Widgets.createFullWidthParams()
        );
        takedownCard.addView(
                createBodyText(getString(R.string.legal_takedown_policy_body)),
                Widgets.createFullWidthParams()
        );
        // Each link button gets a LegalLinkListener with this activity and its own index from 0 to
        // 4. The index is the only difference between the five handlers, so moving a label without
        // its index changes what that label does.
        takedownCard.addView(
                Widgets.createButton(
                        this,
                        getString(R.string.legal_takedown_open_policy),
                        ButtonStyle.SECONDARY,
                        new LegalLinkListener(this, 0)
                ),
                Widgets.createFullWidthParams()
        );
        takedownCard.addView(
                Widgets.createButton(
                        this,
                        getString(R.string.legal_cookie_consent_subtitle),
                        ButtonStyle.SECONDARY,
                        new LegalLinkListener(this, 1)
                ),
                Widgets.createFullWidthParams()
        );
        takedownCard.addView(
                Widgets.createButton(
                        this,
                        getString(R.string.legal_mandatory_links_title),
                        ButtonStyle.SECONDARY,
                        new LegalLinkListener(this, 2)
                ),
                Widgets.createFullWidthParams()
        );
        takedownCard.addView(
                Widgets.createButton(
                        this,
                        getString(R.string.legal_dmca_policy),
                        ButtonStyle.SECONDARY,
                        new LegalLinkListener(this, 3)
                ),
                Widgets.createFullWidthParams()
        );
        takedownCard.addView(
                Widgets.createButton(
                        this,
                        getString(R.string.legal_delete_account_title),
                        ButtonStyle.SECONDARY,
                        new LegalLinkListener(this, 4)
                ),
                Widgets.createFullWidthParams()
        );
        // Cards use createDefaultMarginParams(this, 0, 6), the same spacing that addSection
        // applies, so every card on the screen is spaced alike.
        container.addView(takedownCard, Widgets.createDefaultMarginParams(this, 0, 6));

        addSection(
                container,
                "In-app policy summary",
                "AIIPTV is a multi-source TV and video hub for free public videos, open-license films, public livestreams, personal media, and user-authorized IPTV providers.\n\n"
                        + "AIIPTV does not sell, provide, verify, or endorse IPTV subscriptions or channel packages. You are responsible for ensuring you have the legal right to access and stream content from the provider you connect.\n\n"
                        + "Downloads and recording are disabled for user-provided IPTV and unknown sources. Direct downloads are allowed only for sources that explicitly permit them."
        );
        // The labels are joined with ", " and a limit of -1, which means no limit, so the "..."
        // truncation marker never appears. For example, the states A and B give "A, B".
        addSection(
                container,
                "Source classifications",
                "Source labels describe how an item may be used: "
                        + CollectionsKt.joinToString(ApprovalLabels.approvalStates, ", ", "", "", -1, "...", null)
                        + ". Open Copyright / Takedown Policy above for the full report process."
        );
    }

    /**
     * Wraps one heading and one body in a new card and appends it to the end of the container, so
     * the order of the calls is the order on screen.
     */
    public final void addSection(final LinearLayout container, final String heading, final String body) {
        final ViewGroup card = Widgets.createCardLayout(this);
        card.addView(createHeadingText(heading), Widgets.createFullWidthParams());
        card.addView(createBodyText(body), Widgets.createFullWidthParams());
        container.addView(card, Widgets.createDefaultMarginParams(this, 0, 6));
    }

    public final TextView createHeadingText(final String text) {
        final TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20f);
        tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
        final float paddingDp = 8;
        // Top and bottom padding are both 8dp times the density; at density 3.0 each is 24 px.
        tv.setPadding(0, (int) (getResources().getDisplayMetrics().density * paddingDp), 0,
                (int) (paddingDp * getResources().getDisplayMetrics().density));
        return tv;
    }

    public final TextView createBodyText(final String text) {
        final TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(0xFFDDDDDD);
        tv.setTextSize(15f);
        tv.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        // Selectable body text lets the user select and copy the policy wording.
        tv.setTextIsSelectable(true);
        return tv;
    }

    /**
     * Resolves a base URL, cleans the requested path and opens the page in WebSearchActivity with
     * JavaScript enabled. Both failure paths end in the same toast, and neither one throws.
     */
    public final void openLegalPage(final String urlPath, final String title, final String fallbackContent) {
        final PreferencesStore prefs = new PreferencesStore(this, 4);
        final IptvCredentials credentials = prefs.loadCredentials();
        // The base comes from the stored sync server URL, passed through HubUrls.httpsUrlOrNull
        // with "https". If there are no credentials, no server URL, or the helper returns null,
        // the fixed default base is used instead.
        final String hubBase = credentials != null && credentials.getSyncServerUrl() != null
                ? HubUrls.httpsUrlOrNull(credentials.getSyncServerUrl(), "https")
                : null;
        final String base = hubBase == null ? "https://hub.example" : hubBase;
        // Sanitize the requested path before building the page URL
        final String safePath = StringsKt.trim(urlPath, new char[]{'/'}).replace("..", "");
        // Only the exact path account/delete sits at the site root, and every other path goes
        // under /legal/. For example, "/dmca/" is trimmed to "dmca" and becomes base +
        // "/legal/dmca", while "account/delete" becomes base + "/account/delete".
        final String pathSegment = "account/delete".equals(safePath) ? "/" : "/legal/";
        final String url = HubUrls.httpsUrlOrNull(base + pathSegment + safePath, null);
        // A null from the URL helper means the combined URL was rejected, so the method shows the
        // error toast and starts no activity.
        if (url == null) {
            Toast.makeText(this, getString(R.string.context_web_failed), Toast.LENGTH_LONG).show();
            return;
        }
        Object webIntent;
        // Any Throwable from startActivity, such as a missing target activity, is stored as a
        // Result failure instead of crashing the screen. That failure is then turned into the same
        // toast that a bad URL produces.
        try {
            startActivity(
                    new Intent(this, WebSearchActivity.class)
                            .putExtra("webUrl", url)
                            .putExtra("webTitle", title)
                            .putExtra("webFallbackContent", fallbackContent)
                            .putExtra("webEnableJavaScript", true)
            );
            webIntent = Unit.INSTANCE;
        } catch (Throwable e) {
            webIntent = ResultKt.createFailure(e);
        }
        if (webIntent instanceof Result.Failure) {
            Toast.makeText(this, getString(R.string.context_web_failed), Toast.LENGTH_LONG).show();
        }
    }
}
