/*
 * Registers as an enabled Back handler for the browser activity and forwards each press.
 */
package ui.web.handlers;

import androidx.activity.OnBackPressedCallback;

import com.example.aiiptvviewer.ui.web.WebSearchActivity;

/**
 * The system Back key of the in-app browser acts like its Back button: it steps back through the
 * page history and closes the browser when there is none.
 */
public final class WebBackCallback extends OnBackPressedCallback {
    public final WebSearchActivity activity;

    public WebBackCallback(WebSearchActivity activity) {
        // Enabled from creation, so every Back press is taken while the callback is registered.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        // A new WebSearchAction of kind 0 is built and run for each press.
        new WebSearchAction(activity, 0).invoke();
    }
}
