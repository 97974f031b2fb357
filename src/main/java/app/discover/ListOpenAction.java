/*
 * Defers a restoreItem call on the discovery lists screen as a Function0. The activity, query and
 * item are fixed at construction, and kind only chooses the boolean flag passed along.
 */
package app.discover;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.discover.DiscoveryListsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Restores an item in DiscoveryListsActivity.
 *
 * Kinds: 0 passes false to restoreItem, any other kind passes true.
 */
public final class ListOpenAction implements Function0 {
  public final int kind;
  public final DiscoveryListsActivity activity;
  public final String query;
  public final IptvItem item;
  public ListOpenAction(DiscoveryListsActivity activity, String query, IptvItem item, int kind) { this.kind = kind; this.activity = activity; this.query = query; this.item = item; }
  @Override public Object invoke() {
    Unit unit = Unit.INSTANCE;
    IptvItem item = this.item;
    String query = this.query;
    DiscoveryListsActivity a = activity;
    switch (kind) {
      // query goes into restoreItem's first argument, the slot ConfirmAction fills with an item
      // key.
      case 0: { int i = DiscoveryListsActivity.NO_FLAGS; a.restoreItem(query, item, false); return unit; }
      // Any nonzero kind, negative ones included, passes true.
      default: { int i = DiscoveryListsActivity.NO_FLAGS; a.restoreItem(query, item, true); return unit; }
    }
  }
}
