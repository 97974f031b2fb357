/*
 * Holds one quick-pick button's key and label for the AI Picks activity. getValue calls
 * showResults with the key and passes the label twice, once as the heading and once as the prompt,
 * then returns Unit.
 */
package app.ai;

import app.functional.Supplier;

import com.example.aiiptvviewer.ui.ai.AiModesActivity;

import kotlin.Unit;

/** A quick-pick button of the AI Picks screen: its label is both the heading and the prompt. */
public final class QuickModeListener implements Supplier {
    public final AiModesActivity activity;
    public final String key;
    public final String label;
    public final int kind;

    public QuickModeListener(AiModesActivity activity, String key, String label, int kind) {
        this.activity = activity;
        this.key = key;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public Object getValue() {
        activity.showResults(key, label, label);
        return Unit.INSTANCE;
    }
}
