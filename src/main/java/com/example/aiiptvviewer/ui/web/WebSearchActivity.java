/*
 * Shows one web page in an embedded WebView, with a header, a progress bar and an error card.
 * onCreate takes the URL from the "webUrl" extra and normalises it with https as the default
 * scheme; an unusable URL shows a toast and closes the screen. Optional "webTitle" and
 * "webFallbackContent" extras supply the heading and a text alternative. navigateTo shows the
 * WebView and loads a page. showError and showFallbackContent hide the WebView and show the error
 * card instead. WebSearchClient, WebBackCallback, WebSearchAction and ErrorPanelFocusTask each
 * receive this activity. onDestroy stops and destroys the WebView and clears the field.
 */
package com.example.aiiptvviewer.ui.web;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import androidx.core.content.ContextCompat;

import app.hub.HubUrls;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

import ui.web.handlers.BooleanValueCallback;
import ui.web.handlers.DownloadStartListener;
import ui.web.handlers.ErrorPanelFocusTask;
import ui.web.handlers.WebBackCallback;
import ui.web.handlers.WebSearchAction;
import ui.web.handlers.WebSearchClient;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public final class WebSearchActivity extends EdgeToEdgeActivity {
    public TextView addressView;
    public TextView errorMessageView;
    public LinearLayout errorPanel;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * This is set when the fallback text is displayed and cleared by navigateTo, so each
     * navigation can show the fallback at most once.
     */
    public boolean fallbackShown;
    public String currentUrl = "";
    public String initialUrl = "";
    public String pageTitle = "";
    /**
     * The value is empty when the extra is absent. A blank value makes showFallbackContent show
     * the generic error instead.
     */
    public String fallbackContent = "";

    public static final int INITIAL_INDEX = 0;

    /**
     * On the first call after a navigation with non-blank fallback text, the error card shows that
     * text formatted into a string resource. On any later call, or when the text is blank, it
     * delegates to showError with the generic message. For example, two failures in a row show the
     * fallback first and then the generic error.
     */
    public static final void showFallbackContent(WebSearchActivity webSearchActivity) {
        if (webSearchActivity.fallbackShown || StringsKt.isBlank(webSearchActivity.fallbackContent)) {
            String message = webSearchActivity.getString(2131886454);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            webSearchActivity.showError(message);
            return;
        }
        webSearchActivity.fallbackShown = true;
        // The views are created in onCreate, so these checks throw only if this runs before the
        // layout is built.
        View view = webSearchActivity.progressBar;
        if (view != null) {
            view.setVisibility(8);
            WebView webView = webSearchActivity.webView;
            if (webView != null) {
                webView.setVisibility(8);
            }
            LinearLayout linearLayout = webSearchActivity.errorPanel;
            if (linearLayout != null) {
                linearLayout.setVisibility(0);
                TextView textView = webSearchActivity.errorMessageView;
                if (textView != null) {
                    textView.setText(webSearchActivity.getString(2131886453, new Object[]{webSearchActivity.fallbackContent}));
                    LinearLayout linearLayout2 = webSearchActivity.errorPanel;
                    if (linearLayout2 != null) {
                        // Posting runs the focus task on a later pass of the UI thread, after the
                        // panel has been made visible. This call passes mode 1, while showError
                        // passes 0.
                        linearLayout2.post(new ErrorPanelFocusTask(webSearchActivity, 1));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("errorMessageView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        throw null;
    }

    /**
     * Blank or unusable input makes normalizeUrl return null, and the call is then ignored without
     * showing an error. Otherwise both URL fields are reset, fallbackShown is cleared, and the
     * error card is swapped for the WebView before loading.
     */
    public final void navigateTo(String str) {
        String url = HubUrls.normalizeUrl(str, "https");
        if (url == null) {
            return;
        }
        this.currentUrl = url;
        this.initialUrl = url;
        this.fallbackShown = false;
        TextView textView = this.addressView;
        if (textView != null) {
            textView.setText(url);
            LinearLayout linearLayout = this.errorPanel;
            if (linearLayout != null) {
                linearLayout.setVisibility(8);
                WebView webView = this.webView;
                if (webView != null) {
                    webView.setVisibility(0);
                }
                ProgressBar progressBar = this.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(0);
                    WebView webView2 = this.webView;
                    // After onDestroy the field is null, so nothing is loaded.
                    if (webView2 != null) {
                        webView2.loadUrl(url);
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("addressView");
        throw null;
    }

    /**
     * Hides progress and the WebView, then shows the message in the error card. Because the card
     * and the WebView share the same weighted height, only the visible one takes the space.
     */
    public final void showError(String message) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(8);
            WebView webView = this.webView;
            if (webView != null) {
                webView.setVisibility(8);
            }
            LinearLayout linearLayout = this.errorPanel;
            if (linearLayout != null) {
                linearLayout.setVisibility(0);
                TextView textView = this.errorMessageView;
                if (textView != null) {
                    textView.setText(message);
                    LinearLayout linearLayout2 = this.errorPanel;
                    if (linearLayout2 != null) {
                        linearLayout2.post(new ErrorPanelFocusTask(this, 0));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("errorMessageView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        throw null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String urlExtra = getIntent().getStringExtra("webUrl");
        // A missing extra is treated as an empty string, so the null check below covers both a
        // missing URL and an unusable one.
        String normalized = HubUrls.normalizeUrl(urlExtra == null ? "" : urlExtra, "https");
        if (normalized == null) {
            // Duration 0 is Toast.LENGTH_SHORT. finish and return stop the rest of the setup from
            // running without a URL.
            Toast.makeText(this, getString(2131886451), 0).show();
            finish();
            return;
        }
        this.currentUrl = normalized;
        this.initialUrl = normalized;
        String titleExtra = getIntent().getStringExtra("webTitle");
        if (titleExtra == null) {
            titleExtra = "";
        }
        // A blank title falls back to a resource string, so both header texts always have content.
        if (StringsKt.isBlank(titleExtra)) {
            titleExtra = getString(2131886455);
            Intrinsics.checkNotNullExpressionValue(titleExtra, "getString(...)");
        }
        this.pageTitle = titleExtra;
        String fallbackExtra = getIntent().getStringExtra("webFallbackContent");
        this.fallbackContent = fallbackExtra != null ? fallbackExtra : "";

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setBackgroundColor(ContextCompat.getColor(this, 2131099683));
        int dpValue1 = Widgets.dpToPx(this, 24);
        int dpValue2 = Widgets.dpToPx(this, 16);
        int dpValue3 = Widgets.dpToPx(this, 24);
        int dpValue4 = Widgets.dpToPx(this, 18);
        root.setPadding(dpValue1, dpValue2, dpValue3, dpValue4);

        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(0);
        linearLayout3.setGravity(16);

        String str2 = getString(2131886448);
        Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
        // The three WebSearchAction instances differ only by index: 0 for this header button, 1
        // for the right-hand header button and 2 for the error-card button. The latter two share
        // one label.
        WebSearchAction webSearchAction = new WebSearchAction(this, 0);
        ButtonStyle secondary = ButtonStyle.SECONDARY;
        View button = Widgets.createButton(this, str2, secondary, webSearchAction::invoke);
        // The header buttons have fixed sizes, so the weighted title block between them absorbs
        // any change in width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Widgets.dpToPx(this, 130), Widgets.dpToPx(this, 56));
        params.rightMargin = Widgets.dpToPx(this, 14);
        linearLayout3.addView(button, params);

        LinearLayout linearLayout4 = new LinearLayout(this);
        linearLayout4.setOrientation(1);

        TextView titleView = new TextView(this);
        titleView.setText(pageTitle);
        titleView.setTextSize(20.0f);
        Typeface typeface = titleView.getTypeface();
        titleView.setTypeface(typeface, 1);
        titleView.setTextColor(ContextCompat.getColor(this, 2131100539));
        linearLayout4.addView(titleView, Widgets.createFullWidthParams());

        TextView textView3 = new TextView(this);
        textView3.setTextSize(12.0f);
        textView3.setMaxLines(1);
        // Middle ellipsizing keeps both the host at the start and the end of a long URL visible on
        // the single line.
        textView3.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView3.setTextColor(ContextCompat.getColor(this, 2131100537));
        textView3.setContentDescription(getString(2131886447));
        this.addressView = textView3;
        linearLayout4.addView(textView3, Widgets.createFullWidthParams());
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, Widgets.dpToPx(this, 56), 1.0f);
        linearLayout3.addView(linearLayout4, params3);

        String str3 = getString(2131886456);
        Intrinsics.checkNotNullExpressionValue(str3, "getString(...)");
        WebSearchAction webSearchAction2 = new WebSearchAction(this, 1);
        Button button2 = Widgets.createButton(this, str3, secondary, webSearchAction2::invoke);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(Widgets.dpToPx(this, 150), Widgets.dpToPx(this, 56));
        params4.leftMargin = Widgets.dpToPx(this, 14);
        linearLayout3.addView(button2, params4);
        root.addView(linearLayout3, Widgets.createFullWidthParams());

        // 16842872 is the framework attribute for the horizontal progress bar style, drawn here as
        // a thin 3 dp strip.
        ProgressBar progressBar = new ProgressBar(this, null, 16842872);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(8);
        progressBar.setContentDescription(getString(2131886452));
        this.progressBar = progressBar;
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-1, Widgets.dpToPx(this, 3));
        params5.topMargin = Widgets.dpToPx(this, 10);
        root.addView(progressBar, params5);

        // The error card starts hidden. It and the WebView both use height 0 with weight 1, so
        // whichever one is visible fills the space left below the header.
        LinearLayout cardLayout = Widgets.createCardLayout(this);
        cardLayout.setVisibility(8);
        TextView titleText = Widgets.createTitleText(this, pageTitle);
        cardLayout.addView(titleText, Widgets.createFullWidthParams());
        String str4 = getString(2131886454);
        Intrinsics.checkNotNullExpressionValue(str4, "getString(...)");
        this.errorMessageView = Widgets.createBodyText(this, str4);
        // The message sits in its own ScrollView, so long fallback text scrolls inside the card
        // instead of pushing the retry button off screen.
        ScrollView scrollView2 = new ScrollView(this);
        scrollView2.setFillViewport(true);
        TextView textView2 = this.errorMessageView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorMessageView");
            throw null;
        }
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(-1, -2);
        scrollView2.addView(textView2, params6);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        cardLayout.addView(scrollView2, layoutParams2);
        String str6 = getString(2131886456);
        Intrinsics.checkNotNullExpressionValue(str6, "getString(...)");
        cardLayout.addView(Widgets.createButton(this, str6, ButtonStyle.PRIMARY, new WebSearchAction(this, 2)::invoke), Widgets.createFullWidthParams());
        this.errorPanel = cardLayout;
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        params7.topMargin = Widgets.dpToPx(this, 12);
        params7.bottomMargin = Widgets.dpToPx(this, 12);
        root.addView(cardLayout, params7);

        WebView webView = new WebView(this);
        webView.setBackgroundColor(0);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // JavaScript stays off unless the caller sets "webEnableJavaScript". DOM storage follows
        // the JavaScript setting.
        webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("webEnableJavaScript", false));
        webView.getSettings().setDomStorageEnabled(webView.getSettings().getJavaScriptEnabled());
        webView.getSettings().setLoadsImagesAutomatically(true);
        // File and content URLs, pop-up windows and autoplay are all turned off. Downloads go to
        // DownloadStartListener.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.setDownloadListener(new DownloadStartListener(this));
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Mode 1 is MIXED_CONTENT_NEVER_ALLOW, so an HTTPS page cannot load HTTP sub-resources.
        webView.getSettings().setMixedContentMode(1);
        // The per-WebView Safe Browsing setting needs API 26, and WebView.startSafeBrowsing needs
        // API 27, hence the nested checks.
        if (currentApiVersion >= 26) {
            webView.getSettings().setSafeBrowsingEnabled(true);
            if (currentApiVersion >= 27) {
                WebView.startSafeBrowsing(this, new BooleanValueCallback());
            }
        }
        webView.setWebViewClient(new WebSearchClient(this));
        this.webView = webView;
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        params8.topMargin = Widgets.dpToPx(this, 12);
        root.addView(webView, params8);
        setContentView(root);
        // Focus starts on the first header button, so a remote's D-pad has a starting point before
        // the page has loaded.
        button.requestFocus();
        // Registering with this activity as the lifecycle owner removes the callback automatically
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new WebBackCallback(this));
        // The URL is already normalised, so normalising it again gives the same value. This call
        // performs the first load.
        navigateTo(normalized);
    }

    @Override
    public final void onDestroy() {
        WebView webView = this.webView;
        if (webView != null) {
            // stopLoading and destroy release the WebView's resources. Clearing the field makes
            // any later navigateTo skip loading.
            webView.stopLoading();
            webView.destroy();
        }
        this.webView = null;
        super.onDestroy();
    }
}
