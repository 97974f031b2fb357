/*
 * Receives a value from a WebView, casts it to Boolean, and takes no further action with it.
 */
package ui.web.handlers;

import android.webkit.ValueCallback;

import com.example.aiiptvviewer.ui.web.WebSearchActivity;

public final class BooleanValueCallback implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        int i = WebSearchActivity.INITIAL_INDEX;
    }
}
