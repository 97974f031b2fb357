/*
 * Wraps one of two confirm actions as a Kotlin Function0, and the constructor used fixes kind,
 * which picks the branch in invoke. Kind 0 acts on a discovery-list entry and kind 1 toggles a
 * taste-profile choice. The fields are loosely typed and cast back in invoke, so each constructor
 * must supply the types its branch expects.
 */
package app.discover;

import android.widget.Button;
import android.widget.Toast;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.discover.DiscoveryListsActivity;
import com.example.aiiptvviewer.ui.profiles.ProfileTasteActivity;

import discovery.DecisionAction;
import discovery.DiscoveryDecision;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import ui.EdgeToEdgeActivity;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Actions for DiscoveryListsActivity and ProfileTasteActivity.
 *
 * Kinds: 0=remove a watchlisted decision or restore the item, 1=toggle a choice and refresh its button.
 */
public final class ConfirmAction implements Function0 {
  public final int kind;
  /**
   * Holds a DiscoveryDecision for kind 0 or the LinkedHashSet of selected keys for kind 1.
   */
  public final Object decision;
  public final EdgeToEdgeActivity host;
  /**
   * An IptvItem for kind 0, or a Ref.ObjectRef whose element is the choice Button for kind 1.
   */
  public final Serializable item;
  public final String key;
  public ConfirmAction(DiscoveryDecision decision, DiscoveryListsActivity host, IptvItem item, String key) { this.kind = 0; this.decision = decision; this.host = host; this.item = item; this.key = key; }
  public ConfirmAction(LinkedHashSet decision, String key, ProfileTasteActivity host, Ref.ObjectRef item) { this.kind = 1; this.decision = decision; this.key = key; this.host = host; this.item = item; }
  @Override public Object invoke() {
    Unit unit = Unit.INSTANCE;
    EdgeToEdgeActivity host = this.host;
    Serializable item = this.item;
    String key = this.key;
    Object decision = this.decision;
    switch (kind) {
      // A watchlist decision removes the item from the watchlist, records UNDO_WATCHLIST under
      // key, shows a toast and re-renders the list. Any other action passes the item to
      // restoreItem with false.
      case 0: { int i = DiscoveryListsActivity.NO_FLAGS; if (((DiscoveryDecision)decision).action == DecisionAction.WATCHLIST) { DiscoveryListsActivity a = (DiscoveryListsActivity) host; a.watchRepository.removeFromWatchlist((IptvItem)item); a.recordDecision(key, (IptvItem)item, DecisionAction.UNDO_WATCHLIST); Toast.makeText(a, "Removed from watchlist", Toast.LENGTH_SHORT).show(); a.renderContent(); } else { ((DiscoveryListsActivity) host).restoreItem(key, (IptvItem)item, false); } return unit; }
      default: {
        List<String> options = ProfileTasteActivity.genreOptions;
        LinkedHashSet set = (LinkedHashSet)decision;
        // add returns false when key is already present, so a second toggle removes it.
        // LinkedHashSet keeps the selection order.
        if (set.add(key)) { } else { set.remove(key); }
        ProfileTasteActivity location = (ProfileTasteActivity) host;
        // The button is read from the ObjectRef only when invoked, so it is whatever was stored
        // there by then.
        Button button = (Button) ((Ref.ObjectRef)item).element;
        // contains is checked after the toggle. For example, an unselected key is added, so the
        // button is drawn as selected.
        location.updateChoiceButton(button, key, set.contains(key));
        return unit;
      }
    }
  }
}
