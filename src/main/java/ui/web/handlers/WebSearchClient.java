/*
 * WebViewClient that keeps a WebSearchActivity's address bar, progress view and error panel in
 * step with page loads. Every URL passes through HubUrls.normalizeUrl, and a null result blocks
 * that navigation with an error message. onPageStarted records the accepted URL as both current
 * and initial URL, and onPageFinished hides the progress view. Main-frame network errors, or HTTP
 * status 400 and above, switch to the activity's fallback content. The activity's addressView,
 * progressBar and errorPanel must be assigned before pages load, or these callbacks throw.
 */
package ui.web.handlers;

import kotlin.jvm.internal.Intrinsics;

import app.hub.HubUrls;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.aiiptvviewer.ui.web.WebSearchActivity;

public final class WebSearchClient extends WebViewClient {
    public final WebSearchActivity activity;

    public WebSearchClient(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    /**
     * Shared by both shouldOverrideUrlLoading overloads: returning true cancels the load and false
     * lets the WebView continue. A URL that normalizeUrl rejects is cancelled with an error, while
     * an accepted one becomes currentUrl and is shown in the address bar.
     */
    public final boolean handleUrl(String str) {
        String normalizeUrl = HubUrls.normalizeUrl(str, null);
        WebSearchActivity webSearchActivity = this.activity;
        if (normalizeUrl == null) {
            String string = webSearchActivity.getString(2131886449);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            webSearchActivity.showError(string);
            return true;
        }
        // currentUrl is assigned before addressView is checked, so it changes even when the call
        // then throws for an uninitialized addressView.
        webSearchActivity.currentUrl = normalizeUrl;
        TextView textView = webSearchActivity.addressView;
        if (textView != null) {
            textView.setText(normalizeUrl);
            return false;
        }
        Intrinsics.throwUninitializedPropertyAccessException("addressView");
        throw null;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        super.onPageFinished(webView, str);
        // If the finished URL cannot be normalized, the address bar keeps the previous currentUrl
        // rather than showing the raw URL.
        String normalizeUrl = HubUrls.normalizeUrl(str, null);
        WebSearchActivity webSearchActivity = this.activity;
        if (normalizeUrl == null) {
            normalizeUrl = webSearchActivity.currentUrl;
        }
        webSearchActivity.currentUrl = normalizeUrl;
        TextView textView = webSearchActivity.addressView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("addressView");
            throw null;
        }
        textView.setText(normalizeUrl);
        // Visibility 8 is View.GONE, which hides the progress view once loading ends.
        View view = webSearchActivity.progressBar;
        if (view != null) {
            view.setVisibility(8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        super.onPageStarted(webView, str, bitmap);
        String normalizeUrl = HubUrls.normalizeUrl(str, null);
        WebSearchActivity webSearchActivity = this.activity;
        // Rejected URLs are stopped here as well, covering loads that do not pass through
        // shouldOverrideUrlLoading, such as programmatic loadUrl calls.
        if (normalizeUrl == null) {
            webView.stopLoading();
            String string = webSearchActivity.getString(2131886449);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            webSearchActivity.showError(string);
            return;
        }
        webSearchActivity.currentUrl = normalizeUrl;
        // initialUrl follows each started page, so WebSearchAction's reload returns to the latest
        // page. fallbackShown is reset so its state applies to the new page only.
        webSearchActivity.initialUrl = normalizeUrl;
        webSearchActivity.fallbackShown = false;
        TextView textView = webSearchActivity.addressView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("addressView");
            throw null;
        }
        textView.setText(normalizeUrl);
        View view = webSearchActivity.progressBar;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        // Visibility 0 is View.VISIBLE. The page start shows the progress view, hides the error
        // panel and shows the WebView, undoing any earlier error display.
        view.setVisibility(0);
        ViewGroup viewGroup = webSearchActivity.errorPanel;
        if (viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
            throw null;
        }
        viewGroup.setVisibility(8);
        webView.setVisibility(0);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceError, "error");
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Only main-frame failures trigger fallback content; failed subresources such as images or
        // scripts leave the page as it is.
        if (webResourceRequest.isForMainFrame()) {
            WebSearchActivity.showFallbackContent(this.activity);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(httpAuthHandler, "handler");
        Intrinsics.checkNotNullParameter(str, "host");
        Intrinsics.checkNotNullParameter(str2, "realm");
        // Every HTTP authentication challenge is cancelled without asking for credentials.
        httpAuthHandler.cancel();
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceResponse, "errorResponse");
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // For example, a 404 on the main page shows fallback content, while a 404 on an image, or
        // a 302 on the main page, does not.
        if (webResourceRequest.isForMainFrame() && webResourceResponse.getStatusCode() >= 400) {
            WebSearchActivity.showFallbackContent(this.activity);
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(renderProcessGoneDetail, "detail");
        WebSearchActivity webSearchActivity = this.activity;
        String string = webSearchActivity.getString(2131886454);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        webSearchActivity.showError(string);
        return true;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        // The request's Uri is turned into a string so that both overloads share the same
        // handleUrl logic.
        String uri = webResourceRequest.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        return handleUrl(uri);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        return handleUrl(str);
    }
}
