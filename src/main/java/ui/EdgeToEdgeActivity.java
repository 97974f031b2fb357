package ui;

import app.activity.BaseActivity;
import app.dispatch2.MultiCallback;

import app.view.ViewCallbacks;
import app.view.ViewRegistry;
import app.view.ViewUpdates;

import android.os.Bundle;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Base 'Activity' class with transparent status and navigation bars.
 *
 * <p>A callback is installed on the content view once; the guard flag
 * prevents it from being installed twice.
 */
public abstract class EdgeToEdgeActivity extends BaseActivity {

  /**
   * Set before the callback is attached, so whichever of onContentChanged or onPostCreate runs
   * second skips the install.
   */
  public boolean insetsApplied;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    com.bumptech.glide.d.T(getWindow(), false);
    // Colour 0 has alpha 0, so both bars are fully transparent.
    getWindow().setStatusBarColor(0);
    getWindow().setNavigationBarColor(0);
  }

  @Override
  public final void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // onContentChanged can already have installed the callback during setContentView, before this
    // runs.
    if (!insetsApplied) {
      View content = findViewById(android.R.id.content);
      if (content != null) {
        insetsApplied = true;
        MultiCallback callback = new MultiCallback(content, 7);
        // Reading the field makes sure the class is initialised.
        WeakHashMap registry = ViewRegistry.views;
        ViewCallbacks.attach(content, callback);
        ViewUpdates.requestUpdate(content);
      }
    }
  }

  @Override
  public final void onContentChanged() {
    super.onContentChanged();
    // If there is no content view yet, the flag stays false and onPostCreate tries again.
    if (!insetsApplied) {
      View content = findViewById(android.R.id.content);
      if (content != null) {
        insetsApplied = true;
        MultiCallback callback = new MultiCallback(content, 7);
        // Reading the field makes sure the class is initialised.
        WeakHashMap registry = ViewRegistry.views;
        ViewCallbacks.attach(content, callback);
        ViewUpdates.requestUpdate(content);
      }
    }
  }
}
