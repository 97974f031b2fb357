/*
 * Pairs an ignored IptvItem with its DiscoveryDecision as a value object. Equality and hashing use
 * both fields.
 */
package app.discover;

import com.example.aiiptvviewer.data.model.IptvItem;

import discovery.DiscoveryDecision;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Entry for a title that was explicitly ignored in discovery.
 */
public final class IgnoredEntry {
  public final IptvItem item;
  public final DiscoveryDecision decision;
  public IgnoredEntry(IptvItem item, DiscoveryDecision decision) {
    this.item = item;
    this.decision = decision;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof IgnoredEntry)) return false;
    IgnoredEntry that = (IgnoredEntry)other;
    if (!Intrinsics.areEqual(this.item, that.item)) return false;
    if (!Intrinsics.areEqual(this.decision, that.decision)) return false;
    return true;
  }

  @Override
  public int hashCode() { return item.hashCode() * 31 + Objects.hashCode(decision); }

  @Override
  public String toString() {
      return "IgnoredEntry(item=" + item + ", decision=" + decision + ")";
    }
}
