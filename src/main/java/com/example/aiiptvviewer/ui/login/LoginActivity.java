/*
 * Runs the sign-in screen for an IPTV provider. onCreate starts a local web server and shows its
 * address as text and as a QR code, then sizes the layout to the screen width, styles the
 * controls, fills the fields from stored credentials and attaches a LoginClickListener to each of
 * six buttons. attemptLogin gets a credentials object from buildCredentials, which validates the
 * inputs and carries over the sync settings already stored. If the terms have not been accepted
 * for that provider and user, it shows a three-checkbox dialog and stops. Otherwise it saves the
 * credentials and launches LoginCheckCoroutine on the activity's coroutine scope, which onDestroy
 * cancels.
 */
package com.example.aiiptvviewer.ui.login;

import app.views.EditTextKt;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.PreferencesStore;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import app.hub.HubUrls;

import app.session.SessionHooks;

import ui.EdgeToEdgeActivity;

import ui.ButtonStyle;

import ui.Widgets;

import app.login.LoginClickListener;

import app.login.LoginCheckCoroutine;

import app.ai.sync.MultiActionClickListener;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.data.model.IptvCredentials;

import java.util.Iterator;

import app.server.WebServerConfig;
import app.server.LocalWebServer;
import app.server.QrCodes;

import com.google.zxing.common.BitMatrix;

/**
 * Every view and store field below stays null until onCreate assigns it. Each read elsewhere first
 * checks for null and throws an uninitialized-property exception, so no other method may run
 * before onCreate.
 */
public final class LoginActivity extends EdgeToEdgeActivity {
    public static final int STABILITY = 0;
    /**
     * View references looked up once in onCreate and then shared by buildCredentials, attemptLogin
     * and the click listeners that receive this activity.
     */
    public Button continueFreeButton;
    public EditText passwordEditText;
    public ProgressBar progressBar;
    public EditText serverUrlEditText;
    public EditText traktAccessTokenEditText;
    public Button traktHelpButton;
    public EditText traktRefreshTokenEditText;
    public Button traktToggleButton;
    public View traktAdvancedPanel;
    public Button webServerToggleButton;
    public View webServerPanel;
    public ImageView webServerQrImageView;
    public Button linkTraktButton;
    public EditText traktClientIdEditText;

    public EditText traktClientSecretEditText;
    public TextView helpTextView;
    /**
     * Main-thread scope that owns the login check launched in attemptLogin. onDestroy cancels it,
     * which ends any check still running once the activity goes away.
     */
    public final CoroutineScope coroutineScope = CoroutineScopeKt.MainScope();
    /**
     * Holds saved credentials and the user id. It is created first in onCreate because the prefill
     * step and buildCredentials both read from it.
     */
    public PreferencesStore credentialStore;
    public EditText usernameEditText;
    public TextView messageTextView;
    public Button loginButton;

    /**
     * Shows or hides a panel and relabels its toggle button to match. onCreate uses it for the
     * initial state of both panels.
     */
    public static void applyToggle(View view, Button button, boolean expanded, String collapsedText, String expandedText) {
        // 0 is View.VISIBLE and 8 is View.GONE, so a collapsed panel takes no layout space at all
        // rather than leaving an empty gap.
        view.setVisibility(expanded ? 0 : 8);
        button.setText(expanded ? expandedText : collapsedText);
        // Copies the new label into the content description, so accessibility services announce
        // the current "Show…" or "Hide…" wording instead of a stale one.
        button.setContentDescription(button.getText());
    }

    /**
     * Reads every input field and returns a credentials object, or null when validation fails.
     * With validate true, a blank server URL, username or password, or a URL that does not
     * normalize, writes an error string into messageTextView and returns null. With validate
     * false, blank values pass through, so a blank URL becomes an empty string.
     */
    public final IptvCredentials buildCredentials(boolean validate) {
        EditText editText = this.serverUrlEditText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serverUrlEditText");
            throw null;
        }
        String serverUrl = EditTextKt.textOf(editText);
        EditText editText3 = this.usernameEditText;
        if (editText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameEditText");
            throw null;
        }
        String username = EditTextKt.textOf(editText3);
        EditText editText4 = this.passwordEditText;
        if (editText4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("passwordEditText");
            throw null;
        }
        String password = EditTextKt.textOf(editText4);
        EditText editText5 = this.traktClientIdEditText;
        if (editText5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktClientIdEditText");
            throw null;
        }
        String text = EditTextKt.textOf(editText5);
        // Optional Trakt values are stored as null rather than blank. For example, a client id
        // field holding only spaces yields null here, and the same holds for the secret and both
        // tokens below.
        String traktClientId = StringsKt.isBlank(text) ? null : text;
        EditText editText6 = this.traktClientSecretEditText;
        if (editText6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktClientSecretEditText");
            throw null;
        }
        String text2 = EditTextKt.textOf(editText6);
        String traktClientSecret = StringsKt.isBlank(text2) ? null : text2;
        EditText editText7 = this.traktAccessTokenEditText;
        if (editText7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktAccessTokenEditText");
            throw null;
        }
        String text3 = EditTextKt.textOf(editText7);
        String traktAccessToken = StringsKt.isBlank(text3) ? null : text3;
        EditText editText8 = this.traktRefreshTokenEditText;
        if (editText8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktRefreshTokenEditText");
            throw null;
        }
        String text4 = EditTextKt.textOf(editText8);
        String traktRefreshToken = StringsKt.isBlank(text4) ? null : text4;
        // The required-field check runs before URL normalization, so an empty URL shows this
        // message rather than the invalid-URL one.
        if (validate && (StringsKt.isBlank(serverUrl) || StringsKt.isBlank(username) || StringsKt.isBlank(password))) {
            TextView textView = this.messageTextView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("messageTextView");
                throw null;
            }
            textView.setText(getString(2131886265));
            return null;
        }
        String normalizedUrl;
        // A blank URL skips normalization entirely and becomes an empty string, which can only
        // happen when validate is false, because validation already returned above.
        if (StringsKt.isBlank(serverUrl)) {
            normalizedUrl = "";
        } else {
            // The entered URL goes to HubUrls.normalizeUrl with "https" as its second argument. A
            // null or blank result is rejected by the next check when validating.
            normalizedUrl = HubUrls.normalizeUrl(serverUrl, "https");
        }
        if (validate && (normalizedUrl == null || StringsKt.isBlank(normalizedUrl))) {
            TextView textView2 = this.messageTextView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("messageTextView");
                throw null;
            }
            textView2.setText(getString(2131886211));
            return null;
        }
        PreferencesStore store = this.credentialStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialStore");
            throw null;
        }
        // The previously stored credentials are read only to copy their sync-server fields
        // forward. Without this step, the rebuilt object would carry null sync settings in place
        // of the stored ones.
        IptvCredentials iptvCredentials = store.loadCredentials();
        // Without validation a null normalization result is still possible here. It is turned into
        // an empty string so the constructor always receives a non-null server URL.
        if (normalizedUrl == null) {
            normalizedUrl = "";
        }
        String syncServerToken = null;
        // When nothing is stored yet, all four sync fields stay null.
        String syncServerUrl = iptvCredentials != null ? iptvCredentials.getSyncServerUrl() : null;
        String syncServerUsername = iptvCredentials != null ? iptvCredentials.getSyncServerUsername() : null;
        String syncServerPassword = iptvCredentials != null ? iptvCredentials.getSyncServerPassword() : null;
        if (iptvCredentials != null) {
            syncServerToken = iptvCredentials.getSyncServerToken();
        }
        PreferencesStore store2 = this.credentialStore;
        if (store2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialStore");
            throw null;
        }
        // The user id comes from the store, not from any input field.
        String userId = store2.userId();
        // The constructor order is server URL, username, password, the four sync fields, then the
        // four Trakt fields and the user id.
        return new IptvCredentials(normalizedUrl, username, password, syncServerUrl, syncServerUsername, syncServerPassword, syncServerToken, traktClientId, traktClientSecret, traktAccessToken, traktRefreshToken, userId);
    }

    /**
     * Runs when the login button is tapped. It builds and validates the credentials, checks terms
     * acceptance, and then either shows the acceptance dialog or saves and starts the login check.
     */
    public final void attemptLogin() {
        // A null result means buildCredentials has already put an error message on screen, so
        // returning here is all that is needed.
        IptvCredentials credentials = buildCredentials(true);
        if (credentials == null) {
            return;
        }
        // The acceptance record lives in its own private preferences file, separate from the
        // credential store.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("iptv_compliance", 0);
        String serverUrl = credentials.getServerUrl();
        String username = credentials.getUsername();
        Intrinsics.checkNotNullParameter(serverUrl, "providerUrl");
        // The key combines provider URL and username, so each provider and user pair must accept
        // on its own. Changing either field brings the dialog back.
        String key = PreferencesStore.acceptedKey(serverUrl, username);
        // A missing key reads as 0, and 0 fails the positive check. A pair that was never recorded
        // is therefore treated as not accepted.
        long current = prefs.getLong(key, 0L);
        // The terms must have been accepted for this provider and user, in the current terms version.
        int accepted = (current > 0L ? 1 : (current == 0L ? 0 : -1)) > 0
                && Intrinsics.areEqual(prefs.getString("terms_version", null), "iptv-user-authorized-v1")
                ? 1 : 0;
        // A stored value that is not positive, or a terms version that differs from
        // "iptv-user-authorized-v1", leads to the dialog, even when the other condition holds.
        if (accepted == 0) {
            LinearLayout layoutDialog = new LinearLayout(this);
            layoutDialog.setOrientation(1);
            // Padding is given in dp and scaled by screen density. For example, at density 2.0
            // this gives 32 px left and right, 8 px top and 0 bottom.
            layoutDialog.setPadding(
                    (int) ((16 * getResources().getDisplayMetrics().density)),
                    (int) ((4 * getResources().getDisplayMetrics().density)),
                    (int) ((16 * getResources().getDisplayMetrics().density)),
                    0);

            CheckBox cb1 = new CheckBox(this);
            cb1.setText(getString(2131886218));
            CheckBox cb2 = new CheckBox(this);
            cb2.setText(getString(2131886217));
            CheckBox cb3 = new CheckBox(this);
            cb3.setText(getString(2131886216));

            // The same list both fills the layout and is passed to the dialog's positive-button
            // listener, so the listener sees these exact checkbox instances.
            Iterable checkBoxes = CollectionsKt.listOf(new CheckBox[]{cb1, cb2, cb3});
            Iterator cbIterator = checkBoxes.iterator();
            while (cbIterator.hasNext()) {
                CheckBox cb = (CheckBox) cbIterator.next();
                cb.setTextColor(getColor(2131100539));
                layoutDialog.addView(cb);
            }

            // The positive button is handled by a MultiActionClickListener that receives the
            // checkboxes, this activity, the built credentials and the value 3. Cancel has no
            // listener and only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(getString(2131886219))
                    .setMessage(getString(2131886214))
                    .setView(layoutDialog)
                    .setPositiveButton(getString(2131886213), new MultiActionClickListener(checkBoxes, this, credentials, 3))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // Nothing is saved and no login check starts on this path.
            return;
        }
        PreferencesStore store = this.credentialStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialStore");
            throw null;
        }
        // The credentials are saved before the network check begins, and SessionHooks is then
        // notified with this activity.
        store.saveCredentials(credentials);
        SessionHooks.onCredentialsSaved(this);
        Button button = this.loginButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            throw null;
        }
        // The login and Trakt-link buttons are disabled while the check runs, so another tap
        // cannot launch a second check at the same time.
        button.setEnabled(false);
        Button button2 = this.linkTraktButton;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linkTraktButton");
            throw null;
        }
        button2.setEnabled(false);
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        // 0 is View.VISIBLE, which shows the progress bar until the check updates the screen.
        progressBar.setVisibility(0);
        TextView textView = this.messageTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("messageTextView");
            throw null;
        }
        textView.setText(getString(2131886133));
        LoginCheckCoroutine loginCheckCoroutine = new LoginCheckCoroutine(this, credentials);
        // The check runs as a coroutine in this activity's main scope with the default context and
        // start mode. It receives this activity and the saved credentials, and onDestroy cancels
        // it along with the scope.
        BuildersKt.launch(this.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) loginCheckCoroutine);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131623965);
        // The store is created before any view work because the prefill step later in this method
        // reads saved credentials from it.
        this.credentialStore = new PreferencesStore(this, 4);
        LocalWebServer localWebServer = LocalWebServer.INSTANCE;
        // The local web server starts on every onCreate. Its config supplies the URL that is shown
        // below as text and encoded into the QR image.
        final WebServerConfig serverConfig = LocalWebServer.startServer(this);
        this.serverUrlEditText = (EditText) findViewById(R.id.server_url_edit_text);
        this.usernameEditText = (EditText) findViewById(R.id.username_edit_text);
        this.passwordEditText = (EditText) findViewById(R.id.password_edit_text);
        this.traktClientIdEditText = (EditText) findViewById(R.id.trakt_client_id_edit_text);
        this.traktClientSecretEditText = (EditText) findViewById(R.id.trakt_client_secret_edit_text);
        this.traktAccessTokenEditText = (EditText) findViewById(R.id.trakt_access_token_edit_text);
        this.traktRefreshTokenEditText = (EditText) findViewById(R.id.trakt_refresh_token_edit_text);
        this.loginButton = (Button) findViewById(R.id.login_button);
        this.continueFreeButton = (Button) findViewById(R.id.continue_free_button);
        this.linkTraktButton = (Button) findViewById(R.id.link_trakt_button);
        this.traktHelpButton = (Button) findViewById(R.id.trakt_help_button);
        this.traktToggleButton = (Button) findViewById(R.id.trakt_toggle_button);
        this.webServerToggleButton = (Button) findViewById(R.id.web_server_toggle_button);
        this.traktAdvancedPanel = findViewById(R.id.trakt_advanced_panel);
        this.webServerPanel = findViewById(R.id.web_server_panel);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.messageTextView = (TextView) findViewById(R.id.message_text_view);
        this.helpTextView = (TextView) findViewById(R.id.trakt_help_text_view);
        this.webServerQrImageView = (ImageView) findViewById(R.id.web_server_qr_image_view);
        TextView webServerUrlTextView = (TextView) findViewById(R.id.web_server_url_text_view);
        if (webServerUrlTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webServerUrlTextView");
            throw null;
        }
        // The same URL string drives both the text view and the QR encoding, so the two always
        // match.
        String url = serverConfig.url;
        webServerUrlTextView.setText(url);
        ImageView imageView = this.webServerQrImageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webServerQrImageView");
            throw null;
        }
        // Render the web server address as a black-and-white QR code bitmap.
        BitMatrix matrix = QrCodes.encode(560, 560, url);

        // The bitmap is always 560 by 560 pixels. The view's on-screen size is set separately
        // further down, and the image is drawn at that size.
        int width = 560;
        int height = 560;
        // 313600 is 560 × 560, one ARGB int for each pixel.
        int[] pixels = new int[313600];
        for (int y = 0; y < 560; y++) {
            for (int x = 0; x < 560; x++) {
                // The array is laid out row by row, so pixel (x, y) sits at index y × 560 + x. For
                // example, (3, 2) maps to index 1123.
                pixels[y * 560 + x] = matrix.get(x, y) ? -16777216 : -1;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        // The stride of 560 matches the row width used when the array was filled.
        bitmap.setPixels(pixels, 0, 560, 0, 0, 560, 560);
        imageView.setImageBitmap(bitmap);
        // The screen width in dp comes from the configuration when it is positive. Otherwise it is
        // computed from pixels divided by density; for example, 1080 px at density 2.625 gives 411
        // dp.
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        Integer screenWidthDp2 = null;
        if (screenWidthDp > 0) {
            screenWidthDp2 = Integer.valueOf(screenWidthDp);
        }
        screenWidthDp2 = screenWidthDp2 != null ? screenWidthDp2 : Integer.valueOf((int) (getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density));
        // Below 600 dp the compact sizes are used for page padding, card padding, header margins
        // and QR sizing.
        boolean compact = screenWidthDp2 < 600;
        // Page padding is 24, 28 and 40 dp for side, top and bottom on compact screens, and 48, 48
        // and 64 dp otherwise.
        int horizontalPagePadding = Widgets.dpToPx(this, compact ? 24 : 48);
        int topPagePadding = Widgets.dpToPx(this, compact ? 28 : 48);
        int bottomPagePadding = Widgets.dpToPx(this, compact ? 40 : 64);
        LinearLayout pageContent = (LinearLayout) findViewById(R.id.page_content);
        pageContent.setPadding(horizontalPagePadding, topPagePadding, horizontalPagePadding, bottomPagePadding);
        int cardPadding = Widgets.dpToPx(this, compact ? 20 : 28);
        LinearLayout loginCard = (LinearLayout) findViewById(R.id.login_card);
        loginCard.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        TextView headerView = (TextView) findViewById(R.id.header_text_view);
        // The header and the login card both get layout parameters built with the same value, 760.
        LinearLayout.LayoutParams headerParams = Widgets.createLayoutParams(this, 760);
        headerParams.topMargin = Widgets.dpToPx(this, compact ? 8 : 10);
        headerParams.bottomMargin = Widgets.dpToPx(this, compact ? 18 : 24);
        headerView.setLayoutParams(headerParams);
        LinearLayout loginCardView = (LinearLayout) findViewById(R.id.login_card);
        loginCardView.setLayoutParams(Widgets.createLayoutParams(this, 760));
        int horizontalPadding = compact ? 48 : 96;
        int columnGap = compact ? 40 : 56;
        // The width left for the QR column is the screen width minus side padding and column gap.
        // On a 411 dp phone this is 411 − 48 − 40 = 323.
        int availableColumnWidth = screenWidthDp2 - horizontalPadding - columnGap;
        // The QR size is clamped to 160–240 dp. So 323 becomes 240, a 320 dp screen gives 232, and
        // a 240 dp screen gives 152, which is raised to 160.
        int qrSize = RangesKt.coerceIn(availableColumnWidth, 160, 240);
        ImageView qrImage = this.webServerQrImageView;
        if (qrImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webServerQrImageView");
            throw null;
        }
        ViewGroup.LayoutParams layoutParams = qrImage.getLayoutParams();
        // The same pixel value is used for width and height, so the QR view stays square.
        int qrPixelSize = Widgets.dpToPx(this, qrSize);
        layoutParams.width = qrPixelSize;
        layoutParams.height = qrPixelSize;
        qrImage.setLayoutParams(layoutParams);
        Button loginBtn = this.loginButton;
        if (loginBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            throw null;
        }
        // The login button gets the primary style, and the other five buttons get the secondary
        // style.
        Widgets.styleButton(loginBtn, ButtonStyle.PRIMARY);
        Button continueBtn = this.continueFreeButton;
        if (continueBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("continueFreeButton");
            throw null;
        }
        Widgets.styleSecondaryButton(continueBtn);
        Button linkTraktBtn = this.linkTraktButton;
        if (linkTraktBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linkTraktButton");
            throw null;
        }
        Widgets.styleSecondaryButton(linkTraktBtn);
        Button traktHelpBtn = this.traktHelpButton;
        if (traktHelpBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktHelpButton");
            throw null;
        }
        Widgets.styleSecondaryButton(traktHelpBtn);
        Button traktToggleBtn = this.traktToggleButton;
        if (traktToggleBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktToggleButton");
            throw null;
        }
        Widgets.styleSecondaryButton(traktToggleBtn);
        Button webServerToggleBtn = this.webServerToggleButton;
        if (webServerToggleBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webServerToggleButton");
            throw null;
        }
        Widgets.styleSecondaryButton(webServerToggleBtn);
        EditText serverUrlEdit = this.serverUrlEditText;
        if (serverUrlEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serverUrlEditText");
            throw null;
        }
        EditText usernameEdit = this.usernameEditText;
        if (usernameEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameEditText");
            throw null;
        }
        EditText passwordEdit = this.passwordEditText;
        if (passwordEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("passwordEditText");
            throw null;
        }
        EditText traktClientIdEdit = this.traktClientIdEditText;
        if (traktClientIdEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktClientIdEditText");
            throw null;
        }
        EditText traktClientSecretEdit = this.traktClientSecretEditText;
        if (traktClientSecretEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktClientSecretEditText");
            throw null;
        }
        EditText traktAccessTokenEdit = this.traktAccessTokenEditText;
        if (traktAccessTokenEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktAccessTokenEditText");
            throw null;
        }
        EditText traktRefreshTokenEdit = this.traktRefreshTokenEditText;
        if (traktRefreshTokenEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktRefreshTokenEditText");
            throw null;
        }
        // All seven input fields get the same input styling, Trakt fields included.
        Iterator fieldIterator = CollectionsKt.listOf(new EditText[]{serverUrlEdit, usernameEdit, passwordEdit, traktClientIdEdit, traktClientSecretEdit, traktAccessTokenEdit, traktRefreshTokenEdit}).iterator();
        while (fieldIterator.hasNext()) {
            EditText field = (EditText) fieldIterator.next();
            Widgets.styleInput(field);
        }
        PreferencesStore store = this.credentialStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialStore");
            throw null;
        }
        // With nothing saved, the fields keep whatever the layout provides, and the Trakt panel
        // starts collapsed.
        IptvCredentials savedCredentials = store.loadCredentials();
        if (savedCredentials != null) {
            EditText serverUrlEdit2 = this.serverUrlEditText;
            if (serverUrlEdit2 != null) {
                serverUrlEdit2.setText(savedCredentials.getServerUrl());
                EditText usernameEdit2 = this.usernameEditText;
                if (usernameEdit2 != null) {
                    usernameEdit2.setText(savedCredentials.getUsername());
                    EditText passwordEdit2 = this.passwordEditText;
                    if (passwordEdit2 != null) {
                        passwordEdit2.setText(savedCredentials.getPassword());
                        EditText traktClientIdEdit2 = this.traktClientIdEditText;
                        if (traktClientIdEdit2 != null) {
                            String clientId = savedCredentials.getTraktClientId();
                            // A missing Trakt value is shown as an empty field. Because
                            // buildCredentials maps blank text back to null, a save without edits
                            // keeps it null.
                            traktClientIdEdit2.setText(clientId != null ? clientId : "");
                            EditText traktClientSecretEdit2 = this.traktClientSecretEditText;
                            if (traktClientSecretEdit2 != null) {
                                clientId = savedCredentials.getTraktClientSecret();
                                traktClientSecretEdit2.setText(clientId != null ? clientId : "");
                                EditText traktAccessTokenEdit2 = this.traktAccessTokenEditText;
                                if (traktAccessTokenEdit2 != null) {
                                    clientId = savedCredentials.getTraktAccessToken();
                                    traktAccessTokenEdit2.setText(clientId != null ? clientId : "");
                                    EditText traktRefreshTokenEdit2 = this.traktRefreshTokenEditText;
                                    if (traktRefreshTokenEdit2 != null) {
                                        clientId = savedCredentials.getTraktRefreshToken();
                                        traktRefreshTokenEdit2.setText(clientId != null ? clientId : "");
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("traktRefreshTokenEditText");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("traktAccessTokenEditText");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("traktClientSecretEditText");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("traktClientIdEditText");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("passwordEditText");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("usernameEditText");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("serverUrlEditText");
                throw null;
            }
        }
        View traktAdvancedPanelView = this.traktAdvancedPanel;
        if (traktAdvancedPanelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktAdvancedPanel");
            throw null;
        }
        Button traktToggleBtn2 = this.traktToggleButton;
        if (traktToggleBtn2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktToggleButton");
            throw null;
        }
        // The Trakt panel starts expanded when any Trakt value is already saved.
        int expanded = savedCredentials != null
                && ((savedCredentials.getTraktClientId() != null && !StringsKt.isBlank(savedCredentials.getTraktClientId()))
                || (savedCredentials.getTraktClientSecret() != null && !StringsKt.isBlank(savedCredentials.getTraktClientSecret()))
                || (savedCredentials.getTraktAccessToken() != null && !StringsKt.isBlank(savedCredentials.getTraktAccessToken()))
                || (savedCredentials.getTraktRefreshToken() != null && !StringsKt.isBlank(savedCredentials.getTraktRefreshToken())))
                ? 1 : 0;
        // The Trakt panel's first state follows the saved values, so a user who already entered
        // Trakt data sees it without opening the panel.
        applyToggle(traktAdvancedPanelView, traktToggleBtn2, expanded != 0, "Show Trakt setup", "Hide Trakt setup");
        View webServerPanelView = this.webServerPanel;
        if (webServerPanelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webServerPanel");
            throw null;
        }
        Button webServerToggleBtn2 = this.webServerToggleButton;
        if (webServerToggleBtn2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webServerToggleButton");
            throw null;
        }
        // The phone-setup panel always starts collapsed, whatever is saved.
        applyToggle(webServerPanelView, webServerToggleBtn2, false, "Show phone setup", "Hide phone setup");
        Button loginBtn2 = this.loginButton;
        if (loginBtn2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            throw null;
        }
        // Each button gets its own LoginClickListener with a distinct index from 0 to 5, in the
        // order login, continue-free, link Trakt, Trakt help, Trakt toggle and web-server toggle.
        loginBtn2.setOnClickListener(new LoginClickListener(this, 0));
        Button continueBtn2 = this.continueFreeButton;
        if (continueBtn2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("continueFreeButton");
            throw null;
        }
        continueBtn2.setOnClickListener(new LoginClickListener(this, 1));
        Button linkTraktBtn2 = this.linkTraktButton;
        if (linkTraktBtn2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linkTraktButton");
            throw null;
        }
        linkTraktBtn2.setOnClickListener(new LoginClickListener(this, 2));
        Button traktHelpBtn2 = this.traktHelpButton;
        if (traktHelpBtn2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktHelpButton");
            throw null;
        }
        traktHelpBtn2.setOnClickListener(new LoginClickListener(this, 3));
        Button traktToggleBtn3 = this.traktToggleButton;
        if (traktToggleBtn3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("traktToggleButton");
            throw null;
        }
        traktToggleBtn3.setOnClickListener(new LoginClickListener(this, 4));
        Button webServerToggleBtn3 = this.webServerToggleButton;
        if (webServerToggleBtn3 != null) {
            webServerToggleBtn3.setOnClickListener(new LoginClickListener(this, 5));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webServerToggleButton");
            throw null;
        }
    }

    @Override
    public final void onDestroy() {
        // The scope is cancelled before the superclass teardown, so a running login check stops
        // rather than later updating views of a destroyed activity.
        CoroutineScopeKt.cancel(this.coroutineScope, null);
        super.onDestroy();
    }
}
