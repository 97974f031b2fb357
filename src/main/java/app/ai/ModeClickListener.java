/*
 * Handles the AI Picks screen's fixed buttons by switching on kind. Each case changes the
 * activity's state, and the paging cases redraw the list through renderPicks. Every case returns
 * Unit.
 */
package app.ai;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import app.functional.Supplier;

import com.example.aiiptvviewer.ui.ai.AiModesActivity;

import kotlin.Unit;

/**
 * The AI Picks screen's own buttons, chosen by kind: 0 speak a request, 1 and 2 back to the home
 * view, 3 "Another 3" (or "Show 3" while all are shown), 4 "See all".
 */
public final class ModeClickListener implements Supplier {
    public final AiModesActivity activity;
    public final int kind;

    public ModeClickListener(AiModesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object getValue() {
        AiModesActivity activity = this.activity;
        switch (kind) {
            case 0:
                // The recognised text comes back through resultLauncher (MultiCallback kind 4).
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                        .putExtra(RecognizerIntent.EXTRA_PROMPT, "What do you want to watch?");
                try {
                    // On a device with no speech recognizer, launch throws
                    // ActivityNotFoundException, and the toast is shown instead of a crash.
                    activity.resultLauncher.launch(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "Voice input is not available on this device.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
            case 2:
                activity.showHome();
                break;
            case 3:
                // The next three start where the shown ones end, wrapping around the list.
                if (activity.showingAll) {
                    activity.showingAll = false;
                } else if (!activity.items.isEmpty()) {
                    // For example, with 10 items and offset 9, (9 + 3) % 10 gives 2. An empty list
                    // leaves the offset unchanged, which also avoids a modulo by zero.
                    activity.rotationOffset = (activity.rotationOffset + 3) % activity.items.size();
                }
                activity.renderPicks();
                break;
            // Any kind other than 0 to 3, including 4, switches to showing all picks.
            default:
                activity.showingAll = true;
                activity.renderPicks();
                break;
        }
        return Unit.INSTANCE;
    }
}
