/*
 * Handles a long press on either a home card or a chat message, with mode choosing the branch. In
 * mode 0 owner must be a HomeCardView and target an IptvCardPresenter, and the card's tag decides
 * which of the presenter's callbacks runs. Any other mode casts owner to ChatAdapter and target to
 * SocialMessage, and always passes the message to the adapter's action handler. Returning true
 * consumes the press; false lets the view fall back to its default long-click handling.
 */
package app.home;

import android.view.View;

import app.social.ChatAdapter;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.SocialMessage;

import kotlin.jvm.functions.Function1;

public final class CardLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final Object owner;
    public final Object target;

    public CardLongClickListener(Object owner, int mode, Object target) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Object obj = this.target;
        Object obj2 = this.owner;
        switch (mode) {
            case 0:
                Object tag = ((HomeCardView) obj2).getTag();
                if (tag instanceof RecommendationCard) {
                    RecommendationCard card = (RecommendationCard) tag;
                    Function1 mapper = ((IptvCardPresenter) obj).longPressListener;
                    IptvCardPresenter iptvCardPresenter = (IptvCardPresenter) obj;
                    Function1 mapper2 = iptvCardPresenter.contextMenuListener;
                    // A RecommendationCard goes whole to longPressListener when that is set. Only
                    // when it is absent does contextMenuListener get the bare item, so at most one
                    // callback fires.
                    if (mapper != null) {
                        mapper.invoke(card);
                    } else if (mapper2 != null) {
                        mapper2.invoke(card.item);
                    }
                    if (iptvCardPresenter.longPressListener != null || mapper2 != null) {
                        return true;
                    }
                }
                if (tag instanceof IptvItem) {
                    Function1 mapper3 = ((IptvCardPresenter) obj).contextMenuListener;
                    if (mapper3 != null) {
                        mapper3.invoke((IptvItem) tag);
                    }
                    if (((IptvCardPresenter) obj).contextMenuListener != null) {
                        return true;
                    }
                }
                return false;
            default:
                ((ChatAdapter) obj2).actionHandler.invoke((SocialMessage) obj);
                return true;
        }
    }
}
