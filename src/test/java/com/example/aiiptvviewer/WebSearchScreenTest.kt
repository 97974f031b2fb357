/*
 * Checks with Robolectric that the in-app browser refuses a javascript: address handed to it in
 * the webUrl extra. It must show the invalid-address toast, finish at once and never create its
 * web view.
 */
package com.example.aiiptvviewer

import android.content.Intent
import com.example.aiiptvviewer.ui.web.WebSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The in-app browser that the details screen opens for web results and source pages. */
@RunWith(RobolectricTestRunner::class)
class WebSearchScreenTest {
    @Test
    fun aJavascriptAddressIsRefused() {
        val context = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(WebSearchActivity::class.java,
            Intent(context, WebSearchActivity::class.java).putExtra("webUrl", "javascript:alert(document.cookie)")).setup().get()
        assertEquals(context.getString(R.string.web_invalid_url), ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
        // setup() has already run the activity through create, start and resume, so a null webView
        // here means the address was turned down before any WebView was built.
        assertEquals(null, page.webView)
    }
}
