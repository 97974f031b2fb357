/*
 * Leanback image card that asks its presenter to repaint the background whenever its selected
 * state changes, and animates elevation and opacity to match.
 */
package app.home;

import android.content.Context;

import androidx.leanback.widget.ImageCardView;

public final class HomeCardView extends ImageCardView {
    public final IptvCardPresenter owner;

    /** ImageCardView's own constructor inflates and styles the card (image, info area, title, content, badge). */
    public HomeCardView(IptvCardPresenter presenter, Context context) {
        super(context);
        owner = presenter;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }


    @Override
    public void setSelected(boolean z) {
        owner.applyCardBackground(this, z);
        // Selected cards lift to 8dp at full alpha (16 px at density 2.0). Unselected cards drop
        // to 0 at 0.98 alpha. Both changes run over 140 ms.
        animate().translationZ(z ? (int) (8.0f * getContext().getResources().getDisplayMetrics().density) : 0).alpha(z ? 1.0f : 0.98f).setDuration(140L).start();

        super.setSelected(z);
    }
}
