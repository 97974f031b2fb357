/*
 * Records one deck decision for undo: the candidate, the action taken, two flags and the stored
 * decision. It behaves as a value type, and equals compares all five fields.
 */
package app.discover;

import discovery.DecisionAction;
import discovery.DiscoveryCandidate;
import discovery.DiscoveryDecision;

import kotlin.jvm.internal.Intrinsics;

/**
 * One undoable decision snapshot.
 */
public final class UndoEntry {
    public final DiscoveryCandidate candidate;
    public final DecisionAction action;
    public final boolean wasWatchlisted;
    public final boolean wasIgnored;
    public final DiscoveryDecision decision;
    public UndoEntry(DiscoveryCandidate candidate, DecisionAction action, boolean wasWatchlisted, boolean wasIgnored, DiscoveryDecision decision) {
      this.candidate = candidate;
      this.action = action;
      this.wasWatchlisted = wasWatchlisted;
      this.wasIgnored = wasIgnored;
      this.decision = decision;
    }

  @Override
  public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof UndoEntry)) return false;
      UndoEntry that = (UndoEntry)other;
      if (!Intrinsics.areEqual(this.candidate, that.candidate)) return false;
      if (this.action != that.action) return false;
      if (this.wasWatchlisted != that.wasWatchlisted) return false;
      if (this.wasIgnored != that.wasIgnored) return false;
      if (!Intrinsics.areEqual(this.decision, that.decision)) return false;
      return true;
    }

  @Override
  public int hashCode() {
      int result = candidate.hashCode() * 31;
      // Each boolean hashes as 1231 or 1237, the same values Boolean.hashCode uses, folded in by
      // the usual multiply-by-31 chain.
      result = ((result + action.hashCode()) * 31 + (wasWatchlisted ? 1231 : 1237)) * 31;
      result = (result + (wasIgnored ? 1231 : 1237)) * 31;
      // Unlike equals, hashCode dereferences candidate, action and decision, so none of them may
      // be null when an entry is hashed.
      result = result + decision.hashCode();
      return result;
    }

  @Override
  public String toString() {
      return "UndoEntry(candidate=" + candidate + ", action=" + action + ", wasWatchlisted=" + wasWatchlisted
              + ", wasIgnored=" + wasIgnored + ", decision=" + decision + ")";
    }
}
