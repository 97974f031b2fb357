/*
 * Kotlin Function0 that performs one of two navigation actions on a WebSearchActivity and returns
 * Unit. Mode 0 steps back through WebView history, or closes the activity when there is nothing to
 * go back to. Any other mode navigates to the activity's initialUrl again.
 */
package ui.web.handlers;

import kotlin.jvm.functions.Function0;

import android.webkit.WebView;

import com.example.aiiptvviewer.ui.web.WebSearchActivity;

import kotlin.Unit;

public final class WebSearchAction implements Function0 {
    public final int mode;
    public final WebSearchActivity activity;

    public WebSearchAction(WebSearchActivity webSearchActivity, int i) {
        this.mode = i;
        this.activity = webSearchActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        WebSearchActivity webSearchActivity = this.activity;
        switch (mode) {
            case 0:
                int i = WebSearchActivity.INITIAL_INDEX;
                WebView webView = webSearchActivity.webView;
                // The WebView may still be null; in that case, or when it has no history, the
                // activity is finished instead of going back.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webSearchActivity.finish();
                }
                return unit;
            // Mode 1 and the default branch both reload initialUrl, which
            // WebSearchClient.onPageStarted updates to each newly started page.
            case 1:
                webSearchActivity.navigateTo(webSearchActivity.initialUrl);
                return unit;
            default:
                webSearchActivity.navigateTo(webSearchActivity.initialUrl);
                return unit;
        }
    }
}
