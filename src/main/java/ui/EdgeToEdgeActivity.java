/*
 * Makes the activity draw behind transparent status and navigation bars and attaches a
 * window-insets listener to the content view. onCreate turns off system-window fitting before any
 * content exists. Then onContentChanged or onPostCreate, whichever first finds the
 * android.R.id.content view, installs a MultiCallback on it, asks for a fresh insets pass and sets
 * insetsApplied so the other hook does nothing.
 */
package ui;

import app.activity.BaseActivity;
import app.dispatch2.MultiCallback;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.os.Bundle;
import android.view.View;

/**
 * Base 'Activity' class with transparent status and navigation bars.
 *
 * <p>A callback is installed on the content view once; the guard flag
 * prevents it from being installed twice.
 */
public abstract class EdgeToEdgeActivity extends BaseActivity {

  public boolean insetsApplied;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With fitting off, the framework no longer pads the layout for the system bars, so the insets
    // listener installed later has to handle that.
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    // Colour 0 is fully transparent ARGB, so content shows through both bars.
    getWindow().setStatusBarColor(0);
    getWindow().setNavigationBarColor(0);
  }

  @Override
  public final void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (!insetsApplied) {
      View content = findViewById(android.R.id.content);
      if (content != null) {
        insetsApplied = true;
        MultiCallback callback = new MultiCallback(content, 7);
        ViewCompat.setOnApplyWindowInsetsListener(content, callback);
        // Without this request the new listener would wait for the next insets dispatch, and the
        // current bar sizes could go unapplied.
        ViewCompat.requestApplyInsets(content);
      }
    }
  }

  @Override
  public final void onContentChanged() {
    super.onContentChanged();
    if (!insetsApplied) {
      View content = findViewById(android.R.id.content);
      if (content != null) {
        insetsApplied = true;
        MultiCallback callback = new MultiCallback(content, 7);
        ViewCompat.setOnApplyWindowInsetsListener(content, callback);
        ViewCompat.requestApplyInsets(content);
      }
    }
  }
}
