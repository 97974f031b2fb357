/*
 * Submits the AI prompt field when the keyboard's search or done action fires, passing the current
 * text to AiModesActivity.submitPrompt and returning true to consume the event. Other actions
 * return false, so default handling continues.
 */
package app.ai;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.aiiptvviewer.ui.ai.AiModesActivity;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
    public final AiModesActivity activity;
    public final EditText editText;

    public SearchEditorListener(AiModesActivity aiModesActivity, EditText editText) {
        this.activity = aiModesActivity;
        this.editText = editText;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int noValue = AiModesActivity.NO_VALUE;
        // 3 is the search action, 6 the done action
        if (actionId != 3 && actionId != 6) {
            return false;
        }
        String text = this.editText.getText().toString();
        this.activity.submitPrompt(text);
        return true;
    }
}
