/*
 * Toggles one option in a shared insertion-ordered selection set each time its chip is pressed,
 * then asks the activity to restyle that chip.
 */
package choices;

import android.widget.Button;

import app.functional.Supplier;

import com.example.aiiptvviewer.ui.profiles.ProfileTasteActivity;

import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * A choice chip of the taste editor: adds the option to its section's selection or removes it,
 * then restyles the chip (held in buttonHolder, set once the button exists).
 */
public final class ChoiceToggleAction implements Supplier {
    public final LinkedHashSet selected;
    public final String option;
    public final ProfileTasteActivity activity;
    public final Ref.ObjectRef buttonHolder;

    public ChoiceToggleAction(LinkedHashSet selected, String option, ProfileTasteActivity activity, Ref.ObjectRef buttonHolder) {
        this.selected = selected;
        this.option = option;
        this.activity = activity;
        this.buttonHolder = buttonHolder;
    }

    @Override
    public final Object getValue() {
        // remove returns true when the option was there, so its negation is the new state; a
        // re-added option moves to the end of the set's order.
        boolean nowSelected = !selected.remove(option);
        if (nowSelected) {
            selected.add(option);
        }
        Button button = (Button) buttonHolder.element;
        // While the holder is still empty only the set changes.
        if (button != null) {
            activity.updateChoiceButton(button, option, nowSelected);
        }
        return Unit.INSTANCE;
    }
}
