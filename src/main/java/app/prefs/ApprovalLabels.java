package app.prefs;

import java.util.List;

import app.util.ArrayUtils;

public abstract class ApprovalLabels {
    /**
     * Nine approval state names, kept as strings in this order.
     */
    public static final List approvalStates = ArrayUtils.asList(new String[]{"APPROVED_DIRECT_PLAYBACK", "APPROVED_EMBED_ONLY", "APPROVED_DEEPLINK_ONLY", "PUBLIC_DOMAIN", "CREATIVE_COMMONS", "USER_PROVIDED", "PERSONAL_MEDIA", "NEEDS_MANUAL_REVIEW", "BLOCKED"});
}
