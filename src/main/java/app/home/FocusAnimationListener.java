package app.home;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import app.ui.series.EpisodeCard;
import com.example.aiiptvviewer.ui.series.SeriesHubActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * mode decides how target and extra are cast. Mode 0 expects an IptvCardPresenter and a
 * HomeCardView; any other mode expects a FrameLayout and an EpisodeCard. A mismatched pair throws
 * ClassCastException on the first focus change.
 */
public final class FocusAnimationListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;
    public final Object extra;

    public FocusAnimationListener(Object target, int mode, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        float f = 0.0f;
        Object obj = this.target;
        Object obj2 = this.extra;
        switch (mode) {
            case 0:
                IptvCardPresenter iptvCardPresenter = (IptvCardPresenter) obj;
                HomeCardView homeCardView = (HomeCardView) obj2;
                // A selected card keeps its highlighted background when focus leaves it.
                if (z) {
                    iptvCardPresenter.applyCardBackground(homeCardView, true);
                } else if (!homeCardView.isSelected()) {
                    iptvCardPresenter.applyCardBackground(homeCardView, false);
                }
                ViewPropertyAnimator animate = view.animate();
                // Same lift and alpha as HomeCardView.setSelected, so a selected card looks alike
                // with or without focus. Elevation truncates to whole pixels: 8 dp is 12 at
                // density 1.5 and 10 at 1.33.
                if (z || homeCardView.isSelected()) {
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    f = (int) (8 * context.getResources().getDisplayMetrics().density);
                }
                animate.translationZ(f).alpha((z || homeCardView.isSelected()) ? 1.0f : 0.98f).setDuration(140L).start();
                return;
            default:
                int i = SeriesHubActivity.DEFAULT_SEASON;
                ViewPropertyAnimator animate2 = view.animate();
                float f2 = 1.035f;
                ViewPropertyAnimator scaleY = animate2.scaleX(z ? 1.035f : 1.0f).scaleY(true == z ? f2 : 1.0f);
                if (z) {
                    Context context2 = ((FrameLayout) obj).getContext();
                    Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                    f = (int) (12 * context2.getResources().getDisplayMetrics().density);
                }
                // Only watched items (shown dimmed) fade to 0.82 when unfocused. Focus always restores full
                // alpha.
                scaleY.translationZ(f).alpha((z || !((EpisodeCard) obj2).watched) ? 1.0f : 0.82f).setDuration(140L).start();
                return;
        }
    }
}
