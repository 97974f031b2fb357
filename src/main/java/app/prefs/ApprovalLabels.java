/*
 * Holds one shared, fixed-order list of nine approval-state label strings, running from direct
 * playback through manual review to blocked.
 */
package app.prefs;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ApprovalLabels {
    public static final List approvalStates = CollectionsKt.listOf(new String[]{"APPROVED_DIRECT_PLAYBACK", "APPROVED_EMBED_ONLY", "APPROVED_DEEPLINK_ONLY", "PUBLIC_DOMAIN", "CREATIVE_COMMONS", "USER_PROVIDED", "PERSONAL_MEDIA", "NEEDS_MANUAL_REVIEW", "BLOCKED"});
}
