/*
 * Runs deferred deck-screen actions on a DiscoveryDeckActivity, with kind choosing the branch. The
 * branches read and write the activity's fields directly: the back-hold and hold flags, the card
 * deck and the decision overlay. Kind 2 passes a kind 3 runnable as the end action of its fade
 * animation. The overlay is therefore hidden and its transform reset only after the fade finishes.
 */
package app.discover;

import android.content.Intent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;
import com.example.aiiptvviewer.ui.main.MainActivity;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

import kotlin.collections.CollectionsKt;

import discovery.DecisionAction;
import discovery.DiscoveryCandidate;

/**
 * Deferred actions for DiscoveryDeckActivity.
 *
 * Kinds: 0=return to the main screen while back is still held, 1=play the current card,
 * 2=fade out the decision overlay, 3=reset the decision overlay.
 */
public final class DeckActionRunnable implements Runnable {
  public final int kind;
  public final DiscoveryDeckActivity deck;
  public DeckActionRunnable(DiscoveryDeckActivity deck, int kind) { this.kind = kind; this.deck = deck; }
  @Override public void run() {
    switch (kind) {
      // Acts only if back is still held when the task runs. It marks the hold handled and drops
      // the task reference, then reopens MainActivity with CLEAR_TOP and SINGLE_TOP and finishes
      // the deck.
      case 0: { DiscoveryDeckActivity a = deck; if (a.backHeld) { a.backHoldHandled = true; a.backHoldTask = null; a.startActivity(new Intent(a, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)); a.finish(); } return; }
      // holdHandled is set before the guards, so the hold counts as handled even when a decision
      // is in flight, the deck is loading or the deck is empty. The first card plays only if it is
      // playable: a PLAYED decision is recorded and its stable key is saved as pendingResumeKey.
      // Otherwise its details open.
      case 1: { DiscoveryDeckActivity a = deck; a.holdHandled = true; if (!a.decisionInFlight && !a.loadingDeck && !a.deck.isEmpty()) { DiscoveryCandidate candidate = CollectionsKt.first(a.deck); if (!candidate.item.isPlayable()) { Toast.makeText(a, "This title needs a playable episode or stream. Opening details instead.", Toast.LENGTH_SHORT).show(); a.openDetails(); } else { a.recordDecision(candidate, DecisionAction.PLAYED, null); IptvItem item = candidate.item; a.pendingResumeKey = item.getStableKey(); a.startActivity(new Intent(a, PlaybackActivity.class).putExtra("iptvItem", item)); } } return; }
      // The offsets are dp times density, truncated to int. At density 2.0 the overlay slides 32
      // px right and 6 px up over 220 ms. The undo hint is set only when the decision history is
      // non-empty.
      case 2: { DiscoveryDeckActivity a = deck; a.decisionOverlay.animate().alpha(0f).translationX((int) (16 * a.getResources().getDisplayMetrics().density)).translationY(-(float) (int) (3 * a.getResources().getDisplayMetrics().density)).setDuration(220).setInterpolator(new DecelerateInterpolator()).withEndAction(new DeckActionRunnable(a, 3)).start(); if (a.decisionHistory.isEmpty()) return; a.undoHint.setText("Press Back to undo the last decision"); return; }
      // setVisibility(8) is View.GONE. Alpha, translation and scale return to identity so the next
      // showing starts from rest.
      default: { DiscoveryDeckActivity a = deck; a.decisionOverlay.setVisibility(8); a.decisionOverlay.setAlpha(1f); a.decisionOverlay.setTranslationX(0f); a.decisionOverlay.setTranslationY(0f); a.decisionOverlay.setScaleX(1f); a.decisionOverlay.setScaleY(1f); return; }
    }
  }
}
