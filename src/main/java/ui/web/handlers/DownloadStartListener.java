/*
 * Download listener for the web search screen. It never performs a download; it shows an error
 * text from a string resource instead.
 */
package ui.web.handlers;

import kotlin.jvm.internal.Intrinsics;

import android.webkit.DownloadListener;

import com.example.aiiptvviewer.ui.web.WebSearchActivity;

public final class DownloadStartListener implements DownloadListener {
    public final WebSearchActivity activity;

    public DownloadStartListener(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        int i = WebSearchActivity.INITIAL_INDEX;
        WebSearchActivity webSearchActivity = this.activity;
        // Every download the page starts ends here, whatever its URL, user agent, content
        // disposition, MIME type or length, since none of the arguments are read.
        String string = webSearchActivity.getString(2131886450);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        webSearchActivity.showError(string);
    }
}
