/*
 * Builds a horizontal card in its constructor: a fixed-width rank label, a poster cropped to fill
 * its slot, and a text column that takes the remaining width. The four child views are exposed as
 * public final fields. The card sets no text or image itself, so its content comes entirely from
 * whoever fills those fields.
 */
package app.discover;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;

import ui.Widgets;

/**
 * Small "up next" card of the deck's preview rail: rank number, poster and two lines of text.
 */
public final class PreviewCardView extends LinearLayout {
  public final TextView indexText;
  public final ImageView posterView;
  public final TextView titleText;
  public final TextView metaText;

  public PreviewCardView(DiscoveryDeckActivity activity) {
    super(activity);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    // Ten dp left and right and eight dp top and bottom, each converted to pixels for the screen
    // density.
    setPadding(Widgets.dpToPx(activity, 10), Widgets.dpToPx(activity, 8), Widgets.dpToPx(activity, 10), Widgets.dpToPx(activity, 8));
    GradientDrawable background = new GradientDrawable();
    // The rounded, stroked background is built in code, with its radius and stroke width also
    // converted from dp.
    background.setCornerRadius(Widgets.dpToPx(activity, 10));
    background.setColor(-434691811);
    background.setStroke(Widgets.dpToPx(activity, 1), ContextCompat.getColor(activity, 2131100503));
    setBackground(background);

    indexText = new TextView(activity);
    indexText.setTextSize(16f);
    indexText.setTypeface(Typeface.DEFAULT_BOLD);
    indexText.setTextColor(ContextCompat.getColor(activity, 2131100537));
    // A fixed 30 dp width, so posters line up across cards whatever the rank text is.
    addView(indexText, new LayoutParams(Widgets.dpToPx(activity, 30), ViewGroup.LayoutParams.WRAP_CONTENT));

    posterView = new ImageView(activity);
    posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // The height follows the card, so the text column and padding decide how tall the poster is.
    // CENTER_CROP fills that slot without distortion.
    LayoutParams posterParams = new LayoutParams(Widgets.dpToPx(activity, 54), ViewGroup.LayoutParams.MATCH_PARENT);
    posterParams.setMargins(0, 0, Widgets.dpToPx(activity, 10), 0);
    addView(posterView, posterParams);

    LinearLayout textColumn = new LinearLayout(activity);
    textColumn.setOrientation(VERTICAL);
    textColumn.setGravity(Gravity.CENTER_VERTICAL);
    titleText = new TextView(activity);
    titleText.setTextSize(15f);
    titleText.setTypeface(Typeface.DEFAULT_BOLD);
    titleText.setTextColor(ContextCompat.getColor(activity, 2131100539));
    // The title wraps to at most two lines and ellipsizes at the end, while the meta line below is
    // held to one.
    titleText.setMaxLines(2);
    titleText.setEllipsize(TextUtils.TruncateAt.END);
    textColumn.addView(titleText, Widgets.createFullWidthParams());
    metaText = new TextView(activity);
    metaText.setTextSize(12f);
    metaText.setTextColor(ContextCompat.getColor(activity, 2131100540));
    metaText.setMaxLines(1);
    textColumn.addView(metaText, Widgets.createFullWidthParams());
    // A width of 0 with weight 1 makes the column take whatever width the rank and poster leave.
    addView(textColumn, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
  }
}
