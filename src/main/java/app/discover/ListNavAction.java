/*
 * Turns one of four navigation choices on the discovery lists screen into a Function0. The kind
 * given to the constructor picks the branch, and any kind other than 0, 1 or 2 shows history.
 */
package app.discover;

import android.content.Intent;

import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;
import com.example.aiiptvviewer.ui.discover.DiscoveryListsActivity;
import com.example.aiiptvviewer.ui.discover.DiscoverySessionPickerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Navigation actions for DiscoveryListsActivity.
 *
 * Kinds: 0=sessions 1=startSession 2=showIgnored 3=showHistory.
 */
public final class ListNavAction implements Function0 {
  public final int kind;
  public final DiscoveryListsActivity activity;
  public ListNavAction(DiscoveryListsActivity activity, int kind) { this.kind = kind; this.activity = activity; }
  @Override public Object invoke() {
    Unit unit = Unit.INSTANCE;
    DiscoveryListsActivity a = activity;
    switch (kind) {
      // Kinds 0 and 1 start a new screen without finishing this one, so the lists screen stays
      // beneath it.
      case 0: { int i = DiscoveryListsActivity.NO_FLAGS; a.startActivity(new Intent(a, DiscoverySessionPickerActivity.class)); return unit; }
      case 1: { int i = DiscoveryListsActivity.NO_FLAGS; a.startActivity(new Intent(a, DiscoveryDeckActivity.class)); return unit; }
      // Kinds 2 and 3 switch the mode in place. modeOverride is set before renderContent so the
      // redraw can read the new mode.
      case 2: { a.modeOverride = "ignored"; a.renderContent(); return unit; }
      default: { a.modeOverride = "history"; a.renderContent(); return unit; }
    }
  }
}
