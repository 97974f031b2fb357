/*
 * Starts PlaybackActivity or DetailsActivity from the live guide, with the channel attached under
 * the extra key "iptvItem". getValue picks the screen from kind, and any value other than 0 opens
 * details.
 */
package app.live;

import android.content.Intent;

import app.functional.Supplier;

import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.ui.details.DetailsActivity;
import com.example.aiiptvviewer.ui.live.LiveGuideActivity;
import com.example.aiiptvviewer.ui.playback.PlaybackActivity;

import kotlin.Unit;

/**
 * A live guide button for one channel: kind 0 plays the channel, kind 1 opens its details.
 */
public final class ItemClickListener implements Supplier {
    public final LiveGuideActivity activity;
    public final IptvItem item;
    public final int kind;

    public ItemClickListener(LiveGuideActivity activity, IptvItem item, int kind) {
        this.activity = activity;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public Object getValue() {
        Class<?> screen = kind == 0 ? PlaybackActivity.class : DetailsActivity.class;
        // putExtra accepts item, so IptvItem must be Serializable or Parcelable.
        activity.startActivity(new Intent(activity, screen).putExtra("iptvItem", item));
        return Unit.INSTANCE;
    }
}
