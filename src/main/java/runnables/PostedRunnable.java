/*
 * Holds the taste activity and focuses its initial button when run.
 */
package runnables;

import android.widget.Button;

import com.example.aiiptvviewer.ui.profiles.ProfileTasteActivity;

/** Posted once the taste editor is laid out (kind 23): moves focus to its first choice. */
public final class PostedRunnable implements Runnable {
    public final ProfileTasteActivity activity;
    public final int kind;

    public PostedRunnable(ProfileTasteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The field is read when the runnable runs, not when it is posted; when it is null,
        // nothing gets focus.
        Button target = activity.initialFocusButton;
        if (target != null) {
            target.requestFocus();
        }
    }
}
