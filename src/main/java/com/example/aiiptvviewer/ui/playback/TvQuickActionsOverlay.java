/*
 * Builds a full-size playback overlay made of a vertical sheet. The sheet holds a title, a hint
 * line and seven quick-action buttons. Each button runs an OverlayAction built from this overlay
 * and its own action code. The callbacks field is set from outside through setCallbacks.
 * findFocusableView searches a view tree depth-first and returns the first focusable descendant,
 * so a caller can pick something to focus inside the overlay.
 */
package com.example.aiiptvviewer.ui.playback;

import app.functional.Supplier;

import ui.ButtonStyle;
import ui.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import playback.OverlayAction;
import playback.OverlayCallbacks;

public final class TvQuickActionsOverlay extends FrameLayout {
    public static final int DEFAULT_INDEX;
    public OverlayCallbacks callbacks;

    static {
        DEFAULT_INDEX = 0;
    }

    public TvQuickActionsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Packed ARGB color. The value is negative because the alpha byte has its high bit set.
        setBackgroundColor(-267842282);
        setElevation(Widgets.dpToPx(context, 24));
        LinearLayout sheet = new LinearLayout(context);
        // 1 is LinearLayout.VERTICAL and 48 is Gravity.TOP, so the actions stack downward from the
        // top.
        sheet.setOrientation(1);
        sheet.setGravity(48);
        sheet.setPadding(Widgets.dpToPx(context, 24), Widgets.dpToPx(context, 24), Widgets.dpToPx(context, 24), Widgets.dpToPx(context, 24));
        // -1 is MATCH_PARENT, so the sheet fills the overlay.
        addView(sheet, new FrameLayout.LayoutParams(-1, -1));
        sheet.addView(Widgets.createTitleText(context, "Quick Actions"), Widgets.createFullWidthParams());
        sheet.addView(Widgets.createBodyText(context, "Long-press OK from playback for chat, voice, and sharing."), Widgets.createFullWidthParams());
        // The action codes run from 0 to 6 in the same order as the buttons appear.
        addActionButton(sheet, "Open Chat", new OverlayAction(this, 0));
        addActionButton(sheet, "Speak Message", new OverlayAction(this, 1));
        addActionButton(sheet, "Quick Reaction", new OverlayAction(this, 2));
        addActionButton(sheet, "Who's Watching", new OverlayAction(this, 3));
        addActionButton(sheet, "Invite Someone", new OverlayAction(this, 4));
        addActionButton(sheet, "Share This Title", new OverlayAction(this, 5));
        addActionButton(sheet, "Type on Phone", new OverlayAction(this, 6));
    }

    public final void addActionButton(LinearLayout layout, String label, Supplier action) {
        Context context = getContext();
        // The first action is highlighted as the primary one
        Button button = Widgets.createButton(context, label, label.equals("Open Chat") ? ButtonStyle.PRIMARY : ButtonStyle.SECONDARY, action);
        int height = Widgets.dpToPx(getContext(), 56);
        // Each button is full width and 56dp tall, with 6dp margins above and below.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, height);
        int verticalMargin = Widgets.dpToPx(getContext(), 6);
        params.setMargins(0, verticalMargin, 0, Widgets.dpToPx(getContext(), 6));
        layout.addView(button, params);
    }

    /** Depth-first search for the first focusable descendant, skipping the overlay itself. */
    public final View findFocusableView(View view) {
        // The overlay itself is skipped, so passing this returns a child rather than the
        // container. The method returns null when no focusable view exists.
        if (view != this && view.isFocusable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            // Children are visited in index order, so the first match in layout order wins.
            for (int i = 0; i < childCount; i++) {
                View found = findFocusableView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public final void setCallbacks(OverlayCallbacks value) {
        callbacks = value;
    }
}
