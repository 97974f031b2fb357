/*
 * Shows a scrolling page of bundled free TV and video sources. onCreate builds a vertical
 * container, adds a heading and an explanatory paragraph, then launches FreeSourcesLoader on the
 * activity's own MainScope. The loader is given this activity. openFreeSourceItem passes a chosen
 * item to DeferredAction. The scope is not tied to the lifecycle, so onDestroy cancels it.
 */
package com.example.aiiptvviewer.ui.sources;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import app.ai.DeferredAction;
import app.views.EditTextKt;
import app.ui.freesources.FreeSourcesLoader;

import ui.EdgeToEdgeActivity;
import ui.Widgets;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.aiiptvviewer.data.model.IptvItem;

public final class FreeSourcesActivity extends EdgeToEdgeActivity {
    public static final int INITIAL_STATE = 0;

    public LinearLayout contentLayout;

    /**
     * MainScope dispatches on the main thread but is not bound to the activity lifecycle, so
     * onDestroy must cancel it explicitly.
     */
    public final CoroutineScope coroutineScope = CoroutineScopeKt.MainScope();

    /**
     * Produces paragraph text at 14sp with a fixed ARGB colour and a bottom gap of 8 dp converted
     * to pixels.
     */
    public final TextView createBodyText(String textContent) {
        TextView textView = new TextView(this);
        textView.setText(textContent);
        textView.setTextColor(-2236963);
        textView.setTextSize(14.0F);
        // The dp-to-pixel conversion truncates. For example, a density of 2.0 gives 16 px and a
        // density of 1.5 gives 12 px.
        int density = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, 0, 0, density);
        if (textContent.length() > 120) {
            textView.setTextIsSelectable(true);
        }
        return textView;
    }

    /**
     * A direct-playback item with a stream opens its details; any other item opens its official
     * source page in the in-app browser.
     */
    public final void openFreeSourceItem(IptvItem item) {
        new DeferredAction(this, 10, item).getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView scrollView = new ScrollView(this);
        // setFillViewport(true) stretches the content to at least the screen height when there is
        // little to show.
        scrollView.setBackgroundResource(2131230857);
        scrollView.setFillViewport(true);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        int dpValue1 = Widgets.dpToPx(this, 48);
        int dpValue2 = Widgets.dpToPx(this, 36);
        int dpValue3 = Widgets.dpToPx(this, 48);
        int dpValue4 = Widgets.dpToPx(this, 36);
        layout.setPadding(dpValue1, dpValue2, dpValue3, dpValue4);
        // The container is stored in a field so content added later, including by the loader that
        // receives this activity, lands below the heading and body.
        contentLayout = layout;
        scrollView.addView(layout);
        setContentView(scrollView);

        LinearLayout layoutView = contentLayout;
        if (layoutView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("container");
            throw null;
        }
        layoutView.removeAllViews();

        LinearLayout parentLayout1 = contentLayout;
        if (parentLayout1 != null) {
            TextView titleView = new TextView(this);
            titleView.setText("Free Legal TV & Video");
            titleView.setTextColor(-1);
            titleView.setTextSize(34);
            Typeface typeface = titleView.getTypeface();
            // Style 1 is Typeface.BOLD, applied on top of the current typeface.
            titleView.setTypeface(typeface, 1);
            // 8388611 is Gravity.START, which aligns the heading to the start edge in both LTR and
            // RTL layouts.
            titleView.setGravity(8388611);
            int density = (int) (12 * getResources().getDisplayMetrics().density);
            titleView.setPadding(0, 0, 0, density);
            EditTextKt.addToLayout(-1, -2, parentLayout1, titleView);

            LinearLayout parentLayout2 = contentLayout;
            if (parentLayout2 != null) {
                String bodyText = "These sources are bundled so the app works without IPTV. Direct playback is enabled only where the app has a clear legal/open-license basis; other sources open their official page for review.";
                TextView bodyTextView = createBodyText(bodyText);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                parentLayout2.addView(bodyTextView, params);

                // The null argument is the coroutine continuation. Launching on coroutineScope
                // ties the load to the cancellation in onDestroy.
                FreeSourcesLoader loader = new FreeSourcesLoader(this, null);
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) loader);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("container");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("container");
            throw null;
        }
    }

    @Override
    public final void onDestroy() {
        // The scope is cancelled before super.onDestroy, so the loader stops before the activity's
        // views are torn down.
        CoroutineScopeKt.cancel(coroutineScope, null);
        super.onDestroy();
    }
}
