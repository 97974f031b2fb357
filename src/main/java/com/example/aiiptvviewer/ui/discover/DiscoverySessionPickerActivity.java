/*
 * Builds a scrolling column of buttons: one primary "Surprise me" button, then one secondary
 * button per entry of PRESETS, in list order. Neither kind of button holds its own logic. The
 * "Surprise me" click creates a BackgroundTaskRunnable with this activity and 2 and invokes it.
 * Each preset button is given a DeferredAction made from this activity, 2 and that preset. This
 * screen only lays out the buttons and sets the starting focus.
 */
package com.example.aiiptvviewer.ui.discover;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.ai.DeferredAction;
import app.discover.DeleteAccountCoroutine;
import app.hub.BackgroundTaskRunnable;

import java.util.List;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

/**
 * Chooses how the next discovery deck is built: a preset (content type, mode, familiarity,
 * optional duration limit and query) or "Surprise me" (everything), then opens the deck with the
 * discovery_* extras and closes itself.
 */
public final class DiscoverySessionPickerActivity extends EdgeToEdgeActivity {
    public static final int INITIAL_SELECTION = 0;
    public static final int $stable = 0;

    /**
     * The order of this list is the order of the buttons on screen. Only the short preset fills
     * the fifth slot, with 45, and every preset leaves the sixth slot null.
     */
    public static final List<DeleteAccountCoroutine> PRESETS = List.of(
            new DeleteAccountCoroutine("Movie night", "movie", "any", "balanced", null, null),
            new DeleteAccountCoroutine("Something short (under 45 min)", "any", "short", "balanced", 45, null),
            new DeleteAccountCoroutine("Comfort watch", "any", "comfort", "balanced", null, null),
            new DeleteAccountCoroutine("Hidden gems", "any", "hidden", "balanced", null, null),
            new DeleteAccountCoroutine("New in my library", "any", "new", "balanced", null, null),
            new DeleteAccountCoroutine("A series to start", "series", "any", "balanced", null, null),
            new DeleteAccountCoroutine("Family friendly", "any", "family", "balanced", null, null));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundResource(2131230857);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // The padding is 48 dp at the sides and 36 dp at the top and bottom.
        content.setPadding(Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 36), Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 36));
        scroll.addView(content);
        setContentView(scroll);

        content.addView(Widgets.createTitleText(this, "Discovery session"), Widgets.createFullWidthParams());
        content.addView(Widgets.createBodyText(this, "Pick what tonight's deck should focus on."), Widgets.createFullWidthParams());
        Button surprise = Widgets.createButton(this, "Surprise me", ButtonStyle.PRIMARY,
                () -> new BackgroundTaskRunnable(this, 2).invoke());
        content.addView(surprise, rowParams());
        for (DeleteAccountCoroutine preset : PRESETS) {
            content.addView(Widgets.createButton(this, preset.label, ButtonStyle.SECONDARY, new DeferredAction(this, 2, preset)), rowParams());
        }
        // Focus starts on the primary button, so a remote user can pick it without moving first.
        surprise.requestFocus();
    }

    /**
     * Builds a new params object for every row, because one LayoutParams instance can belong to
     * only one view. Each row gets a 10 dp gap below it.
     */
    private LinearLayout.LayoutParams rowParams() {
        LinearLayout.LayoutParams params = Widgets.createFullWidthParams();
        params.bottomMargin = Widgets.dpToPx(this, 10);
        return params;
    }
}
