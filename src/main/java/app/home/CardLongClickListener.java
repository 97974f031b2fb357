package app.home;

import android.view.View;

import app.functional.Mapper;
import app.social.ChatAdapter;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.SocialMessage;

/**
 * mode 0 expects a HomeCardView owner and an IptvCardPresenter target; any other mode expects a
 * ChatAdapter owner and a SocialMessage target.
 */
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
                // A recommendation card goes to longPressListener as a whole, or else to
                // contextMenuListener as just its item. The press counts as handled only when one
                // of them is set. Returning false leaves it to the system.
                if (tag instanceof RecommendationCard) {
                    RecommendationCard card = (RecommendationCard) tag;
                    Mapper mapper = ((IptvCardPresenter) obj).longPressListener;
                    IptvCardPresenter iptvCardPresenter = (IptvCardPresenter) obj;
                    Mapper mapper2 = iptvCardPresenter.contextMenuListener;
                    if (mapper != null) {
                        mapper.apply(card);
                    } else if (mapper2 != null) {
                        mapper2.apply(card.item);
                    }
                    if (iptvCardPresenter.longPressListener != null || mapper2 != null) {
                        return true;
                    }
                }
                if (tag instanceof IptvItem) {
                    Mapper mapper3 = ((IptvCardPresenter) obj).contextMenuListener;
                    if (mapper3 != null) {
                        mapper3.apply((IptvItem) tag);
                    }
                    if (((IptvCardPresenter) obj).contextMenuListener != null) {
                        return true;
                    }
                }
                return false;
            // Chat messages always consume the long press.
            default:
                ((ChatAdapter) obj2).callback.onMessageLongClick((SocialMessage) obj);
                return true;
        }
    }
}
