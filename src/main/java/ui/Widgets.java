/*
 * Builds and styles plain Android views in code: text, buttons, inputs, cards, rows and layout
 * params. Sizes go through dpToPx, and colours come from resource ids via ContextCompat. Per-state
 * looks are built by calling a background factory once per state and packing the results into a
 * StateListDrawable, next to a focus listener that scales the view. createButton relies on
 * styleButton, createEditText on styleInput, and applyFocusBackground on createShapeBackground and
 * createStateBackground.
 */
package ui;

import androidx.core.content.ContextCompat;
import app.dispatch.ViewClickListener;
import kotlin.NoWhenBranchMatchedException;
import app.functional.Supplier;
import app.input.InputFocusListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Widgets {

  /**
   * Body text at a fixed 14sp with 2dp extra line spacing; the 14dp bottom padding separates it
   * from whatever follows in a vertical layout.
   */
  public static TextView createBodyText(Context context, String text) {
    TextView view = new TextView(context);
    view.setText(text);
    view.setTextColor(ContextCompat.getColor(context, 2131100540));
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    view.setIncludeFontPadding(false);
    view.setLineSpacing(dpToPx(context, 2), 1.0f);
    view.setPadding(0, 0, 0, dpToPx(context, 14));
    return view;
  }

  public static Button createButton(Context context, String label, ButtonStyle style, Supplier callback) {
    Button button = new Button(context);
    button.setText(label);
    button.setOnClickListener(new ViewClickListener(callback, 9));
    // Styling runs after the click listener is set; styleButton replaces only the focus listener,
    // so the click handler survives.
    styleButton(button, style);
    return button;
  }

  /**
   * Resolves one fill and one stroke colour for a single button state. Disabled wins over any
   * style. PRIMARY and DANGER each have pressed-only, focused and resting fills, and every other
   * style takes the last three. Pressed-and-unfocused is tested before focused, so a PRIMARY
   * button that is both pressed and focused gets the focused fill but the pressed stroke colour.
   */
  public static GradientDrawable createButtonBackground(
      Context context, ButtonStyle style, boolean pressed, boolean focused, boolean enabled) {
    int fill = !enabled
        ? 2131099774
        : style == ButtonStyle.PRIMARY && pressed && !focused
            ? 2131099701
            : style == ButtonStyle.PRIMARY && focused
                ? 2131099702
                : style == ButtonStyle.PRIMARY
                    ? 2131099700
                    : style == ButtonStyle.DANGER && pressed && !focused
                        ? 2131099696
                        : style == ButtonStyle.DANGER && focused
                            ? 2131099697
                            : style == ButtonStyle.DANGER
                                ? 2131099695
                                : pressed && !focused
                                    ? 2131099704
                                    : focused
                                        ? 2131099705
                                        : 2131099703;
    int stroke = !enabled
        ? 2131100504
        : pressed
            ? 2131099786
            : 2131100503;

    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(dpToPx(context, 10));
    drawable.setColor(ContextCompat.getColor(context, fill));
    // The stroke thickens to 2dp only for an enabled pressed state; a disabled one keeps 1dp.
    drawable.setStroke(dpToPx(context, pressed && enabled ? 2 : 1), ContextCompat.getColor(context, stroke));
    return drawable;
  }

  /**
   * Chooses full width on narrow screens and a fixed maxWidthDp width otherwise, centred
   * horizontally. Compact holds when the width is unknown (0), or when the screen minus 96dp is
   * under maxWidthDp plus 24dp. For maxWidthDp 820, a 900dp screen gives 804 < 844 and fills the
   * parent, while a 1000dp screen gives 904 ≥ 844 and gets 820dp in pixels.
   */
  public static LinearLayout.LayoutParams createLayoutParams(Context context, int maxWidthDp) {
    Configuration config = context.getResources().getConfiguration();
    boolean compact = config.screenWidthDp == 0 || config.screenWidthDp - 96 < maxWidthDp + 24;
    int width = compact ? LinearLayout.LayoutParams.MATCH_PARENT : dpToPx(context, maxWidthDp);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_HORIZONTAL;
    return params;
  }

  public static LinearLayout.LayoutParams createMarginParams(Context context, int maxWidthDp, int bottomMarginDp) {
    LinearLayout.LayoutParams params = createLayoutParams(context, maxWidthDp);
    params.setMargins(0, 0, 0, dpToPx(context, bottomMarginDp));
    return params;
  }

  /**
   * Always uses the 820dp maximum width; a mask of 4 gives a 16dp bottom margin, and a mask of 0
   * keeps bottomMarginDp.
   */
  public static LinearLayout.LayoutParams createDefaultMarginParams(Context context, int bottomMarginDp, int defaultsMask) {
    // Bit 4 of the mask selects the default bottom margin.
    return createMarginParams(context, 820, (defaultsMask & 4) != 0 ? 16 : bottomMarginDp);
  }

  /**
   * Multiplies by display density and truncates toward zero, so 10dp at density 2.625 becomes 26
   * px rather than 26.25, and 1dp at density 0.75 becomes 0.
   */
  public static int dpToPx(Context context, int dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density);
  }

  /**
   * Sets the text-specific options, then hands all visual styling and the focus listener to
   * styleInput.
   */
  public static EditText createEditText(int inputType, Context context, String hint) {
    EditText editText = new EditText(context);
    editText.setHint(hint);
    editText.setInputType(inputType);
    editText.setSingleLine(true);
    styleInput(editText);
    return editText;
  }

  /**
   * Input box shape used by styleInput: focus swaps both fill and stroke colour and widens the
   * stroke from 1dp to 2dp.
   */
  public static GradientDrawable createInputBackground(Context context, boolean focused) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(dpToPx(context, 10));
    drawable.setColor(ContextCompat.getColor(context, focused ? 2131099792 : 2131099708));
    drawable.setStroke(dpToPx(context, focused ? 2 : 1),
        ContextCompat.getColor(context, focused ? 2131099786 : 2131100503));
    return drawable;
  }

  public static LinearLayout.LayoutParams createFullWidthParams() {
    return new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Vertical card with a 14dp-rounded bordered background, 5dp elevation, 28dp side padding and
   * 24dp top and bottom padding.
   */
  public static LinearLayout createCardLayout(Context context) {
    LinearLayout card = new LinearLayout(context);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackground(createCardBackground(context));
    card.setElevation(dpToPx(context, 5));
    card.setPadding(dpToPx(context, 28), dpToPx(context, 24), dpToPx(context, 28), dpToPx(context, 24));
    return card;
  }

  public static GradientDrawable createCardBackground(Context context) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(dpToPx(context, 14));
    drawable.setColor(ContextCompat.getColor(context, 2131100513));
    drawable.setStroke(dpToPx(context, 1), ContextCompat.getColor(context, 2131100503));
    return drawable;
  }

  public static LinearLayout createRow(Context context) {
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    return row;
  }

  public static TextView createTitleText(Context context, String text) {
    TextView view = new TextView(context);
    view.setText(text);
    view.setTextColor(ContextCompat.getColor(context, 2131100539));
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
    view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    view.setLetterSpacing(0.015f);
    view.setIncludeFontPadding(false);
    view.setPadding(0, dpToPx(context, 18), 0, dpToPx(context, 10));
    return view;
  }

  /**
   * Turns any view into a focusable, state-coloured tile. StateListDrawable uses the first entry
   * whose states all match. The disabled entry must come first, pressed-and-focused must precede
   * pressed-only, and the empty set must come last to catch every remaining state. Reordering
   * would let a broader entry hide a narrower one.
   */
  public static void applyFocusBackground(View view, boolean clipToBounds) {
    view.setFocusable(true);
    // Focusable in touch mode too, so a tap can give the view focus and trigger the scale
    // animation.
    view.setFocusableInTouchMode(true);
    Context context = view.getContext();
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[] { -android.R.attr.state_enabled },
        createStateBackground(context, false, clipToBounds, false, false));
    drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_focused },
        createStateBackground(context, true, clipToBounds, true, true));
    drawable.addState(new int[] { android.R.attr.state_pressed },
        createStateBackground(context, false, clipToBounds, true, true));
    // Mask 8 leaves the 4 bit clear, so createShapeBackground keeps the caller's clipToBounds
    // here.
    drawable.addState(new int[] { android.R.attr.state_focused },
        createShapeBackground(context, true, clipToBounds, 8));
    drawable.addState(new int[] {},
        createShapeBackground(context, false, clipToBounds, 8));
    view.setBackground(drawable);
    view.setElevation(dpToPx(view.getContext(), 2));
    view.setOnFocusChangeListener(new FocusChangeListener(0));
  }

  /**
   * Grows the focused view to 104.5% and lifts it 8dp. When focus leaves, it returns to normal
   * scale at 98% alpha, over 150 ms. A new animate() call on the same properties replaces one
   * still running, so quick focus changes don't stack.
   */
  public static void animateFocus(View view, boolean focused) {
    view.animate()
        .scaleX(focused ? 1.045f : 1f)
        .scaleY(focused ? 1.045f : 1f)
        .translationZ(focused ? dpToPx(view.getContext(), 8) : 0f)
        .alpha(focused ? 1f : 0.98f)
        .setDuration(150)
        .start();
  }

  public static void styleButton(Button button, ButtonStyle style) {
    Context context = button.getContext();
    button.setMinHeight(dpToPx(context, 58));
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    button.setAllCaps(false);
    button.setGravity(Gravity.CENTER);
    button.setLetterSpacing(0.01f);
    button.setIncludeFontPadding(false);
    button.setPadding(dpToPx(context, 20), 0, dpToPx(context, 20), 0);
    // Ordinals 0 and 2 share one focused text colour and ordinal 1 uses another. Any other ordinal
    // throws NoWhenBranchMatchedException, so a new ButtonStyle constant needs a case here.
    int focusedText = switch (style.ordinal()) {
      case 0, 2 -> 2131100538;
      case 1 -> 2131100539;
      default -> throw new NoWhenBranchMatchedException();
    };
    // ColorStateList also takes the first matching state set, so disabled is checked before
    // pressed and focused, and the empty set is the fallback; only the focused colour varies by
    // style.
    ColorStateList textColor = new ColorStateList(
        new int[][] {
            new int[] { -android.R.attr.state_enabled },
            new int[] { android.R.attr.state_pressed },
            new int[] { android.R.attr.state_focused },
            new int[] {}
        },
        new int[] {
            ContextCompat.getColor(context, 2131099775),
            ContextCompat.getColor(context, 2131100539),
            ContextCompat.getColor(context, focusedText),
            ContextCompat.getColor(context, 2131100539)
        });
    button.setTextColor(textColor);
    StateListDrawable drawable = new StateListDrawable();
    // Each entry passes pressed, focused and enabled to createButtonBackground in that order; the
    // addState order matters for the same reason as in applyFocusBackground.
    drawable.addState(new int[] { -android.R.attr.state_enabled }, createButtonBackground(context, style, false, false, false));
    drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_focused }, createButtonBackground(context, style, true, true, true));
    drawable.addState(new int[] { android.R.attr.state_pressed }, createButtonBackground(context, style, true, false, true));
    drawable.addState(new int[] { android.R.attr.state_focused }, createButtonBackground(context, style, false, true, true));
    drawable.addState(new int[] {}, createButtonBackground(context, style, false, false, true));
    button.setBackground(drawable);
    button.setElevation(dpToPx(context, 2));
    // Replaces any earlier focus listener on the button; kind 1 animates exactly as kind 0.
    button.setOnFocusChangeListener(new FocusChangeListener(1));
  }

  public static void styleSecondaryButton(Button button) {
    styleButton(button, ButtonStyle.SECONDARY);
  }

  /**
   * Shapes an EditText into a 58dp-tall single-line field with 16dp side padding and fixed text
   * and hint colours.
   */
  public static void styleInput(EditText input) {
    Context context = input.getContext();
    input.setSingleLine(true);
    input.setMinHeight(dpToPx(context, 58));
    input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    input.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    input.setIncludeFontPadding(false);
    input.setTextColor(ContextCompat.getColor(context, 2131100539));
    input.setHintTextColor(ContextCompat.getColor(context, 2131100537));
    // The background is chosen from focus at the moment of this call. Later focus changes go to
    // the InputFocusListener set below, which replaces any focus listener set before styleInput
    // ran.
    input.setBackground(createInputBackground(context, input.hasFocus()));
    input.setPadding(dpToPx(context, 16), 0, dpToPx(context, 16), 0);
    input.setOnFocusChangeListener(new InputFocusListener(context, 2));
  }

  /**
   * Enabled, non-pressed variant of createStateBackground. With mask 8, as applyFocusBackground
   * passes, 8 & 4 is 0 and clipToBounds is used; any mask with 4 set forces it to false.
   */
  public static GradientDrawable createShapeBackground(
      Context context, boolean focused, boolean clipToBounds, int defaultsMask) {
    // Bit 4 of the mask selects the default for clipToBounds.
    return createStateBackground(context, focused, (defaultsMask & 4) != 0 ? false : clipToBounds, true, false);
  }

  /**
   * Picks the fill through a cascade: disabled first, then the clipToBounds colours, then pressed,
   * then focused, then the resting colour. With clipToBounds, a pressed but unfocused view gets
   * the plain clipToBounds fill, since only pressed-and-focused has its own colour there. The
   * stroke follows focus rather than pressing, and it is 2dp only when the view is both focused
   * and enabled.
   */
  public static GradientDrawable createStateBackground(
      Context context, boolean focused, boolean clipToBounds, boolean enabled, boolean pressed) {
    int fill = !enabled
        ? 2131099774
        : clipToBounds && focused && pressed
            ? 2131099697
            : clipToBounds && focused
                ? 2131100543
                : clipToBounds
                    ? 2131100542
                    : pressed
                        ? 2131100545
                        : focused
                            ? 2131100544
                            : 2131100541;
    int stroke = !enabled
        ? 2131100504
        : focused
            ? 2131099786
            : 2131100503;
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(dpToPx(context, 12));
    drawable.setColor(ContextCompat.getColor(context, fill));
    drawable.setStroke(dpToPx(context, focused && enabled ? 2 : 1),
        ContextCompat.getColor(context, stroke));
    return drawable;
  }
}
