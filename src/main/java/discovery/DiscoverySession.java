/*
 * Immutable value for one discovery session: the profile, content type, mode, optional query and
 * length cap, familiarity and the surface it came from. Equality, hashing and toString cover the
 * eight constructor values and leave out modeLabel, which is derived from mode. The mask
 * constructor draws a fresh random id and fixes the surface, so sessions built through it differ
 * by id even when every choice matches.
 */
package discovery;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoverySession {
   public final String contentType;
   public final String familiarity;
   public final String id;
   public final Integer maxDurationMinutes;
   public final String mode;
   public final String query;
   public final String profileId;
   public final String surface;
   // Header text for the mode, derived from it: "any" reads "Open", "hidden_gems" "Hidden gems".
   public final String modeLabel;

   /**
    * Only query and maxDurationMinutes skip the null checks, so they are the only arguments
    * meant to be null.
    */
   public DiscoverySession(String id, String profileId, String contentType, String mode, String query, Integer maxDurationMinutes, String familiarity, String surface) {
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(profileId, "profileId");
      Intrinsics.checkNotNullParameter(contentType, "contentType");
      Intrinsics.checkNotNullParameter(mode, "mode");
      Intrinsics.checkNotNullParameter(familiarity, "familiarity");
      Intrinsics.checkNotNullParameter(surface, "surface");
      this.id = id;
      this.profileId = profileId;
      this.contentType = contentType;
      this.mode = mode;
      this.query = query;
      this.maxDurationMinutes = maxDurationMinutes;
      this.familiarity = familiarity;
      this.surface = surface;
      // Only the first letter is upper-cased and each underscore becomes a space, so
      // "deep_cut_picks" reads "Deep cut picks". An empty mode also reads "Open", which keeps
      // charAt(0) from running on an empty string.
      this.modeLabel = mode.isEmpty() || mode.equals("any") ? "Open" : Character.toUpperCase(mode.charAt(0)) + mode.substring(1).replace('_', ' ');
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DiscoverySession)) {
         return false;
      } else {
         DiscoverySession session = (DiscoverySession)other;
         if (!Intrinsics.areEqual(this.id, session.id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.profileId, session.profileId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.contentType, session.contentType)) {
            return false;
         } else if (!Intrinsics.areEqual(this.mode, session.mode)) {
            return false;
         } else if (!Intrinsics.areEqual(this.query, session.query)) {
            return false;
         } else if (!Intrinsics.areEqual(this.maxDurationMinutes, session.maxDurationMinutes)) {
            return false;
         } else if (!Intrinsics.areEqual(this.familiarity, session.familiarity)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.surface, session.surface);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combines the same eight fields that equals compares, multiplying by 31 between each. A
      // null query or maxDurationMinutes adds 0, so sessions that are equal also hash alike.
      int result = (((((this.id.hashCode() * 31) + this.profileId.hashCode()) * 31 + this.contentType.hashCode()) * 31) + this.mode.hashCode()) * 31;
      String query = this.query;
      result = (result + (query == null ? 0 : query.hashCode())) * 31;
      Integer maxDuration = this.maxDurationMinutes;
      int withFamiliarity = ((result + (maxDuration != null ? maxDuration.hashCode() : 0)) * 31 + this.familiarity.hashCode()) * 31;
      return this.surface.hashCode() + withFamiliarity;
   }

   @Override
   public final String toString() {
      // modeLabel is left out, in step with equals and hashCode.
      StringBuilder builder = new StringBuilder("DiscoverySession(id=");
      builder.append(this.id);
      builder.append(", profileId=");
      builder.append(this.profileId);
      builder.append(", contentType=");
      builder.append(this.contentType);
      builder.append(", mode=");
      builder.append(this.mode);
      builder.append(", query=");
      builder.append(this.query);
      builder.append(", maxDurationMinutes=");
      builder.append(this.maxDurationMinutes);
      builder.append(", familiarity=");
      builder.append(this.familiarity);
      builder.append(", surface=");
      return builder.append(this.surface).append(")").toString();
   }

   // Set bits in defaultsMask replace the matching arguments with their defaults.
   public DiscoverySession(String profileId, String contentType, String mode, String query, Integer maxDurationMinutes, String familiarity, int defaultsMask) {
      // Mask bits: 4 sets contentType "any", 8 sets mode "any", 16 clears query, 32 clears
      // maxDurationMinutes and 64 sets familiarity "balanced". profileId is always passed through
      // and surface is always "android_tv_discovery_deck". For example, mask 20 (16 + 4) keeps
      // mode, familiarity and the duration cap but sets contentType to "any" and query to null.
      this(UUID.randomUUID().toString(), profileId, (defaultsMask & 4) != 0 ? "any" : contentType,
            (defaultsMask & 8) != 0 ? "any" : mode, (defaultsMask & 16) != 0 ? null : query,
            (defaultsMask & 32) != 0 ? null : maxDurationMinutes, (defaultsMask & 64) != 0 ? "balanced" : familiarity,
            "android_tv_discovery_deck");
   }
}
