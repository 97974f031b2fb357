/*
 * Runs one user action on an item shown in AiModesActivity, chosen by kind when getValue is
 * called. Kinds 0 and 1 report "played" or "clicked" through startAiRequest and then open playback
 * or details for the item. Kind 2 reports "more_like_this" and hands over a follow-up action of
 * kind 5. Kinds 3 and 4 report "not_tonight" or "not_interested" and remove the item from the
 * activity. Any other kind shows "More like" results. Every branch returns Unit.INSTANCE.
 */
package app.ai;

import android.content.Intent;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.ai.AiModesActivity;
import com.example.aiiptvviewer.ui.details.DetailsActivity;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

import app.functional.Supplier;

import kotlin.Unit;

public final class AiModeAction implements Supplier {
    /**
     * Selects the branch in getValue: 0 to 4 have their own cases, and any other value, such as
     * the 5 built in case 2, takes the default branch.
     */
    public final int kind;
    public final AiModesActivity activity;
    public final IptvItem item;

    public AiModeAction(AiModesActivity aiModesActivity, IptvItem iptvItem, int kind) {
        this.kind = kind;
        this.activity = aiModesActivity;
        this.item = iptvItem;
    }

    @Override // app.functional.Supplier
    public final Object getValue() {
        Unit unit = Unit.INSTANCE;
        IptvItem iptvItem = this.item;
        AiModesActivity aiModesActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int noValue = AiModesActivity.NO_VALUE;
                aiModesActivity.getClass();
                AiModesActivity.startAiRequest(aiModesActivity, iptvItem, "played", null, 8);
                // The item travels to PlaybackActivity as the "iptvItem" extra. Case 1 uses the
                // same key for DetailsActivity.
                aiModesActivity.startActivity(new Intent(aiModesActivity, PlaybackActivity.class).putExtra("iptvItem", iptvItem));
                return unit;
            }
            case 1: {
                int noValue = AiModesActivity.NO_VALUE;
                aiModesActivity.getClass();
                AiModesActivity.startAiRequest(aiModesActivity, iptvItem, "clicked", null, 8);
                aiModesActivity.startActivity(new Intent(aiModesActivity, DetailsActivity.class).putExtra("iptvItem", iptvItem));
                return unit;
            }
            case 2:
                // The nested AiModeAction has kind 5, so it reaches the default branch. When run,
                // it shows "More like" results for this same item.
                AiModesActivity.startAiRequest(aiModesActivity, iptvItem, "more_like_this", new AiModeAction(aiModesActivity, iptvItem, 5), 4);
                return unit;
            case 3:
                AiModesActivity.startAiRequest(aiModesActivity, iptvItem, "not_tonight", null, 12);
                // The request is started before the item is removed, so it still receives the
                // item. Cases 3 and 4 differ only in the event string.
                aiModesActivity.removeItem(iptvItem);
                return unit;
            case 4:
                AiModesActivity.startAiRequest(aiModesActivity, iptvItem, "not_interested", null, 12);
                aiModesActivity.removeItem(iptvItem);
                return unit;
            default:
                // Reuses the activity's current mode. For a title "Alpha" the heading is "More
                // like Alpha", and the prompt asks for similar titles other than Alpha.
                aiModesActivity.showResults(aiModesActivity.mode, "More like ".concat(iptvItem.getTitle()), "Find diverse playable titles similar to " + iptvItem.getTitle() + ". Explain what they share, but do not repeat the same title.");
                return unit;
        }
    }
}
