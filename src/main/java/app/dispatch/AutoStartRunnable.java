/*
 * Holds the activity, mode and prompt and, when run, calls showResults with a title built from the
 * prompt, e.g. "space" gives "Picks for: space".
 */
package app.dispatch;

import com.example.aiiptvviewer.ui.ai.AiModesActivity;

/** Starts the AI Picks search a launch asked for (discover_prompt), once the screen is laid out. */
public final class AutoStartRunnable implements Runnable {
    public final AiModesActivity activity;
    public final String mode;
    public final String prompt;
    public final int kind;

    public AutoStartRunnable(AiModesActivity activity, String mode, String prompt, int kind) {
        this.activity = activity;
        this.mode = mode;
        this.prompt = prompt;
        this.kind = kind;
    }

    @Override
    public void run() {
        // prompt is passed twice: once inside the title and once as itself.
        activity.showResults(mode, "Picks for: " + prompt, prompt);
    }
}
