/*
 * Routes focus changes to Widgets.animateFocus; every kind value, 0 from applyFocusBackground and
 * 1 from styleButton, runs the same animation.
 */
package ui;

import android.view.View;

/**
 * Focus listener that runs the focus-scale animation.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
  public final int kind;

  public FocusChangeListener(int kind) {
    this.kind = kind;
  }

  @Override
  public final void onFocusChange(View view, boolean focused) {
    switch (kind) {
      case 0:
        Widgets.animateFocus(view, focused);
        return;
      default:
        Widgets.animateFocus(view, focused);
        return;
    }
  }
}
