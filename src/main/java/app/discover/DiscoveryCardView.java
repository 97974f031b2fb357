/*
 * Builds a discovery card entirely in code. It is a horizontal row with a poster weighted 0.32 and
 * a vertical text column weighted 0.68. The column stacks a header row, with the title stretching
 * beside a rating, above the meta, genre, plot, cast, extra and footer labels. Every text field is
 * a public final view so the deck activity can fill it. The card sets no content itself.
 */
package app.discover;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;

import ui.Widgets;

/**
 * Horizontal discovery card with a poster beside a column of text fields.
 */
public final class DiscoveryCardView extends LinearLayout {
  public final ImageView posterView;
  public final TextView titleText;
  public final TextView metaText;
  public final TextView genreText;
  public final TextView ratingText;
  public final TextView plotText;
  public final TextView castText;
  public final TextView extraText;
  public final TextView footerText;

  public DiscoveryCardView(DiscoveryDeckActivity activity) {
    super(activity);
    posterView = new ImageView(activity);
    // The labels are created right after super, so createLabel can already use getContext.
    titleText = createLabel(28f, true);
    metaText = createLabel(15f, false);
    genreText = createLabel(14f, true);
    ratingText = createLabel(18f, true);
    plotText = createLabel(16f, false);
    castText = createLabel(15f, false);
    extraText = createLabel(13f, false);
    footerText = createLabel(13f, true);

    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    // Padding, margins and sizes go through Widgets.dpToPx, so the card scales with screen
    // density.
    setPadding(Widgets.dpToPx(activity, 18), Widgets.dpToPx(activity, 18), Widgets.dpToPx(activity, 18), Widgets.dpToPx(activity, 18));

    // The rounded background has a fixed fill colour and a 1 dp stroke taken from a colour
    // resource. An 8 dp elevation is added below it.
    GradientDrawable background = new GradientDrawable();
    background.setCornerRadius(Widgets.dpToPx(activity, 12));
    background.setColor(-434691811);
    background.setStroke(Widgets.dpToPx(activity, 1), ContextCompat.getColor(activity, 2131100503));
    setBackground(background);
    setElevation(Widgets.dpToPx(activity, 8));

    posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    posterView.setContentDescription("Poster");
    // Width 0 with a weight lets the weights split the space left after padding and the 22 dp gap:
    // the poster gets 32% and the text 68%.
    LayoutParams posterParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.32f);
    posterParams.setMargins(0, 0, Widgets.dpToPx(activity, 22), 0);
    addView(posterView, posterParams);

    LinearLayout textContainer = new LinearLayout(activity);
    textContainer.setOrientation(VERTICAL);
    textContainer.setGravity(Gravity.CENTER_VERTICAL);

    LinearLayout headerRow = new LinearLayout(activity);
    headerRow.setOrientation(HORIZONTAL);
    headerRow.setGravity(Gravity.CENTER_VERTICAL);

    // The title has width 0 and weight 1, so it takes the row's leftover space. The rating keeps
    // its wrap width on the right.
    LayoutParams titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    headerRow.addView(titleText, titleParams);

    LayoutParams ratingParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    headerRow.addView(ratingText, ratingParams);

    textContainer.addView(headerRow, Widgets.createFullWidthParams());
    textContainer.addView(metaText, Widgets.createFullWidthParams());

    // Top margins of 10, 14, 10 and 8 dp, plus 8 dp under the plot, separate the groups. The
    // header, meta and cast rows get no margin.
    LayoutParams genreParams = Widgets.createFullWidthParams();
    genreParams.topMargin = Widgets.dpToPx(activity, 10);
    textContainer.addView(genreText, genreParams);

    LayoutParams plotParams = Widgets.createFullWidthParams();
    plotParams.topMargin = Widgets.dpToPx(activity, 14);
    plotParams.bottomMargin = Widgets.dpToPx(activity, 8);
    textContainer.addView(plotText, plotParams);
    textContainer.addView(castText, Widgets.createFullWidthParams());

    LayoutParams extraParams = Widgets.createFullWidthParams();
    extraParams.topMargin = Widgets.dpToPx(activity, 10);
    textContainer.addView(extraText, extraParams);

    LayoutParams footerParams = Widgets.createFullWidthParams();
    footerParams.topMargin = Widgets.dpToPx(activity, 8);
    textContainer.addView(footerText, footerParams);

    LayoutParams textParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.68f);
    addView(textContainer, textParams);
  }

  /**
   * The size is in sp, because setTextSize(float) uses scaled pixels. bold selects DEFAULT_BOLD.
   */
  public final TextView createLabel(float size, boolean bold) {
    TextView tv = new TextView(getContext());
    tv.setTextSize(size);
    tv.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    // Adds 3 dp of extra line spacing, truncated to whole pixels, with multiplier 1. At density
    // 2.625 this gives 7 px.
    tv.setLineSpacing((int) (3f * tv.getContext().getResources().getDisplayMetrics().density), 1f);
    return tv;
  }

}
