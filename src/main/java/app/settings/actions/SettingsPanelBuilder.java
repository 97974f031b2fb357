/*
 * Builds the settings screen's panels and starts its credential-based jobs through one Function1,
 * whose behaviour is fixed by the panelId given at construction. For ids 0, 1, 2, 10 and 11, and
 * for any other id, invoke takes a LinearLayout and fills it with section titles, body text,
 * labeled inputs and buttons. It then stores the created inputs, toggles and status views on
 * SettingsActivity fields so later actions can read or update them. For ids 3 to 9 it takes
 * IptvCredentials, posts a busy or status message, and launches a coroutine job in the activity's
 * settingsScope. Buttons get SettingsRowAction or SettingsStatusAction callbacks, each numbered to
 * pick its own behaviour.
 */
package app.settings.actions;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.hub.HubUrls;

import app.views.EditTextKt;

import ui.ButtonStyle;
import ui.Widgets;

import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.aiiptvviewer.R;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.ui.settings.SettingsActivity;

import java.util.regex.Pattern;

/**
 * Callable object whose single invoke method switches on panelId. The argument type depends on the
 * id: a LinearLayout for the panel-building ids, IptvCredentials for ids 3 to 9. Passing the other
 * type fails with a ClassCastException at the cast in the matching case.
 */
public final class SettingsPanelBuilder implements Function1 {

    /**
     * Activity that owns the views, the coroutine scope and the fields this builder writes into.
     * Every case reads from it or writes to it.
     */
    public final SettingsActivity settingsActivity;
    /**
     * Selector for the switch in invoke. Ids 0 to 11 have their own case, and any other value
     * falls through to the catalog and tools panel in default.
     */
    public final int panelId;

    /**
     * Stores both values and does nothing else, so no view is built and no job starts until invoke
     * is called.
     */
    public SettingsPanelBuilder(SettingsActivity settingsActivity, int panelId) {
        this.panelId = panelId;
        this.settingsActivity = settingsActivity;
    }

    /**
     * Returns Unit.INSTANCE on every normal path. The job-launching cases return as soon as the
     * coroutine is scheduled, not when its work has finished.
     */
    @Override
    public final Object invoke(Object obj) {
        // Holds 8, the value of View.GONE. The Trakt credential container uses it as its hidden
        // visibility.
        int gone = 8;
        LinearLayout linearLayout;
        // panelId picks either a settings panel to build or a credentials action to run
        switch (panelId) {
            // General panel: a Profiles entry and four library and device buttons, wired to
            // SettingsRowAction ids 9 to 13.
            case 0:
                linearLayout = (LinearLayout) obj;
                int i = SettingsActivity.zero;
                // Throws a NullPointerException naming "panel" if the argument is null, before any
                // view is created. Every panel case starts with the same check.
                Intrinsics.checkNotNullParameter(linearLayout, "panel");
                // The -1 and -2 arguments are the values of LayoutParams.MATCH_PARENT and
                // WRAP_CONTENT, so the title and body span the panel width and take their natural
                // height.
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createSectionTitle("Profiles"));
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createBodyText("Choose who is watching and adjust each profile's home rows."));
                linearLayout.addView(settingsActivity.createButton("Profiles", ButtonStyle.PRIMARY, new SettingsRowAction(settingsActivity, 9)), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createSectionTitle("Library and device"), new LinearLayout.LayoutParams(-1, -2));
                // The four SECONDARY buttons share one style value. Each button gets its own
                // SettingsRowAction with a distinct id, so pressing a button runs only the
                // behaviour for that id.
                SettingsRowAction rowAction2 = new SettingsRowAction(settingsActivity, 10);
                ButtonStyle style2 = ButtonStyle.SECONDARY;
                linearLayout.addView(settingsActivity.createButton("Manage Categories", style2, rowAction2), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Phone Web Dashboard", style2, new SettingsRowAction(settingsActivity, 11)), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Refresh Catalog Now", style2, new SettingsRowAction(settingsActivity, 12)), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Sync Watch Data Now", style2, new SettingsRowAction(settingsActivity, 13)), settingsActivity.createCardLayoutParams());
                return Unit.INSTANCE;
            // Server status and IPTV login panel. It creates the three IPTV inputs and a button
            // that checks them.
            case 1:
                linearLayout = (LinearLayout) obj;
                int i2 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(linearLayout, "panel");
                // checkNotNullExpressionValue throws if getString returned null. This keeps the
                // null out of createButton, which receives the string as a non-null label.
                String string = settingsActivity.getString(R.string.settings_server_status_entry);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                linearLayout.addView(settingsActivity.createButton(string, ButtonStyle.PRIMARY, new SettingsStatusAction(settingsActivity, 0)), settingsActivity.createCardLayoutParams());
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createSectionTitle("User-authorized IPTV"));
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createBodyText("AIIPTV does not sell, provide, verify, or endorse IPTV subscriptions or channel packages. You are responsible for ensuring you have the right to access the provider you connect."));
                // The URI variation gives the URL field a keyboard suited to addresses. The
                // password variation on the third field masks what is typed.
                LabeledInput labeledInput = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, "IPTV server URL", "Enter the HTTP or HTTPS address");
                LabeledInput labeledInput2 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT, "IPTV username", "Enter the provider username");
                LabeledInput labeledInput3 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "IPTV password", "Enter the provider password");
                // These assignments expose the EditTexts to the rest of the activity, so actions
                // such as the login check can read what was typed. Building this panel again
                // replaces them with the new inputs.
                settingsActivity.iptvUrlInput = labeledInput.input;
                settingsActivity.iptvUsernameInput = labeledInput2.input;
                settingsActivity.iptvPasswordInput = labeledInput3.input;
                // Each child gets a fresh LayoutParams from createCardLayoutParams rather than one
                // shared instance, because a LayoutParams object is attached to the view it is
                // added with.
                LinearLayout.LayoutParams cardParams = settingsActivity.createCardLayoutParams();
                linearLayout.addView(labeledInput.container, cardParams);
                LinearLayout.LayoutParams cardParams2 = settingsActivity.createCardLayoutParams();
                linearLayout.addView(labeledInput2.container, cardParams2);
                LinearLayout.LayoutParams cardParams3 = settingsActivity.createCardLayoutParams();
                linearLayout.addView(labeledInput3.container, cardParams3);
                // SettingsStatusAction id 1 backs the login check. The entry button at the top of
                // the panel uses id 0.
                SettingsStatusAction action = new SettingsStatusAction(settingsActivity, 1);
                linearLayout.addView(settingsActivity.createButton("Check IPTV Login", ButtonStyle.SECONDARY, action), settingsActivity.createCardLayoutParams());
                return Unit.INSTANCE;
            // Linked services panel. It holds TMDb account link controls, then the Trakt
            // credential toggle and a container of Trakt inputs shown or hidden by the activity's
            // reveal flag.
            case 2:
                linearLayout = (LinearLayout) obj;
                int i3 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(linearLayout, "panel");
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createSectionTitle("TMDb"));
                linearLayout.addView(settingsActivity.createBodyText("TMDb metadata uses the server API key. Link your TMDb account only if you want personal TMDb rows such as your TMDb watchlist."), new LinearLayout.LayoutParams(-1, -2));
                SettingsRowAction rowAction3 = new SettingsRowAction(settingsActivity, 25);
                ButtonStyle style3 = ButtonStyle.SECONDARY;
                linearLayout.addView(settingsActivity.createButton("Check TMDb Status", style3, rowAction3), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Link TMDb Account", ButtonStyle.PRIMARY, new SettingsRowAction(settingsActivity, 26)), settingsActivity.createCardLayoutParams());
                // Completing a link needs the request token in pendingTmdbToken. The button is
                // therefore enabled only when that token exists and is not blank.
                Button createButton = settingsActivity.createButton("Complete TMDb Link", style3, new SettingsRowAction(settingsActivity, 27));
                String pendingTmdbToken = settingsActivity.pendingTmdbToken;
                // The token is read once, at build time. For example, a null or "   " token leaves
                // the button disabled, while "abc" enables it. Later changes to the token do not
                // update the button unless other code uses the reference stored next.
                createButton.setEnabled(!(pendingTmdbToken == null || StringsKt.isBlank(pendingTmdbToken)));
                // Keeps a reference to the button so code elsewhere in the activity can change its
                // enabled state after the panel is built.
                settingsActivity.completeTmdbLinkButton = createButton;
                linearLayout.addView(createButton, settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Unlink TMDb Account", ButtonStyle.DANGER, new SettingsRowAction(settingsActivity, 28)), settingsActivity.createCardLayoutParams());
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createSectionTitle("Trakt"));
                String string2 = settingsActivity.getString(R.string.settings_trakt_helper);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                linearLayout.addView(settingsActivity.createBodyText(string2), new LinearLayout.LayoutParams(-1, -2));
                // The toggle is stored on the activity, presumably so SettingsRowAction id 29 can
                // change its label and the container's visibility.
                Button createActionButton3 = settingsActivity.createButton("Show Trakt credentials", style3, new SettingsRowAction(settingsActivity, 29));
                settingsActivity.traktCredentialToggle = createActionButton3;
                linearLayout.addView(createActionButton3, settingsActivity.createCardLayoutParams());
                // A separate vertical container groups the four Trakt inputs, so a single
                // visibility change shows or hides them together.
                LinearLayout linearLayout2 = new LinearLayout(settingsActivity);
                linearLayout2.setOrientation(LinearLayout.VERTICAL);
                // The starting visibility follows traktCredentialsRevealed. A panel rebuilt while
                // the fields were revealed therefore shows them again instead of resetting to
                // hidden.
                linearLayout2.setVisibility(settingsActivity.traktCredentialsRevealed ? View.VISIBLE : gone);
                // The container is stored before the inputs are added. Each of the following steps
                // reads it back from the activity field.
                settingsActivity.traktCredentialFields = linearLayout2;
                // The client ID uses a plain text field. The secret and both tokens use the
                // password variation, so their values are masked while being edited.
                LabeledInput labeledInput4 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT, "Trakt Client ID", "Enter the Trakt Client ID");
                LabeledInput labeledInput5 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "Trakt Client Secret", "Enter the Trakt Client Secret");
                LabeledInput labeledInput6 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "Trakt Access Token", "Enter the Trakt Access Token");
                LabeledInput labeledInput7 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "Trakt Refresh Token", "Enter the Trakt Refresh Token");
                // Storing these EditTexts lets other activity code read and write the Trakt
                // values.
                settingsActivity.traktClientIdInput = labeledInput4.input;
                settingsActivity.traktClientSecretInput = labeledInput5.input;
                settingsActivity.traktAccessTokenInput = labeledInput6.input;
                settingsActivity.traktRefreshTokenInput = labeledInput7.input;
                // Each read of the lateinit-style field is checked. A null value throws
                // UninitializedPropertyAccessException naming the field, and the throw null after
                // it is never reached. Here the field was assigned just above, so the check
                // passes.
                LinearLayout traktCredentialFields = settingsActivity.traktCredentialFields;
                if (traktCredentialFields == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("traktCredentialFields");
                    throw null;
                }
                LinearLayout.LayoutParams cardParams4 = settingsActivity.createCardLayoutParams();
                traktCredentialFields.addView(labeledInput4.container, cardParams4);
                LinearLayout traktCredentialFields2 = settingsActivity.traktCredentialFields;
                if (traktCredentialFields2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("traktCredentialFields");
                    throw null;
                }
                LinearLayout.LayoutParams cardParams5 = settingsActivity.createCardLayoutParams();
                traktCredentialFields2.addView(labeledInput5.container, cardParams5);
                LinearLayout traktCredentialFields3 = settingsActivity.traktCredentialFields;
                if (traktCredentialFields3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("traktCredentialFields");
                    throw null;
                }
                LinearLayout.LayoutParams cardParams6 = settingsActivity.createCardLayoutParams();
                traktCredentialFields3.addView(labeledInput6.container, cardParams6);
                LinearLayout traktCredentialFields4 = settingsActivity.traktCredentialFields;
                if (traktCredentialFields4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("traktCredentialFields");
                    throw null;
                }
                LinearLayout.LayoutParams cardParams7 = settingsActivity.createCardLayoutParams();
                traktCredentialFields4.addView(labeledInput7.container, cardParams7);
                // The container is added to the panel only after its four inputs, and after the
                // toggle button, so the toggle sits directly above the fields it controls.
                LinearLayout traktCredentialFields5 = settingsActivity.traktCredentialFields;
                if (traktCredentialFields5 != null) {
                    linearLayout.addView(traktCredentialFields5, new LinearLayout.LayoutParams(-1, -2));
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("traktCredentialFields");
                throw null;
            // Starts TMDb account linking with the given credentials. The busy message is shown
            // before the coroutine is launched, so the user sees feedback before any network work
            // begins.
            case 3:
                IptvCredentials iptvCredentials = (IptvCredentials) obj;
                int i4 = SettingsActivity.zero;
                // Throws a NullPointerException naming "credentials" if the argument is null, so
                // no busy state or job starts. Each credentials case begins the same way.
                Intrinsics.checkNotNullParameter(iptvCredentials, "credentials");
                settingsActivity.setBusy("Requesting TMDb approval link...", true);
                LinkTmdbFlow blockingFn = new LinkTmdbFlow(iptvCredentials, settingsActivity, null);
                // launch schedules the job in settingsScope with the default start and an empty
                // extra context, so the coroutine takes its dispatcher from the scope. The job's
                // lifetime is tied to that scope, not to this call.
                BuildersKt.launch(settingsActivity.settingsScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) blockingFn);
                return Unit.INSTANCE;
            // IPTV login check. The job gets the credentials and the activity, and reports its
            // result through the activity.
            case 4:
                IptvCredentials iptvCredentials2 = (IptvCredentials) obj;
                int i5 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(iptvCredentials2, "credentials");
                settingsActivity.setBusy("Checking IPTV login...", true);
                TestIptvLoginJob blockingFn2 = new TestIptvLoginJob(iptvCredentials2, settingsActivity);
                BuildersKt.launch(settingsActivity.settingsScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) blockingFn2);
                return Unit.INSTANCE;
            // Device pairing with the Hub. Pairing is attempted only when the credentials carry a
            // non-blank sync server URL.
            case 5:
                IptvCredentials iptvCredentials3 = (IptvCredentials) obj;
                int i6 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(iptvCredentials3, "credentials");
                settingsActivity.getClass();
                String syncServerUrl = iptvCredentials3.getSyncServerUrl();
                // A null or blank URL, such as "" or "  ", stops here. The error path posts
                // messages and launches nothing.
                if (syncServerUrl == null || StringsKt.isBlank(syncServerUrl)) {
                    SettingsCategory errorTarget = SettingsCategory.HUB;
                    // serverUrlInput is assigned when the Hub panel (case 10) is built. If that
                    // panel was never built and nothing else set the field, this throws
                    // UninitializedPropertyAccessException instead of showing the error.
                    EditText editText = settingsActivity.serverUrlInput;
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("serverUrlInput");
                        throw null;
                    }
                    // The field error is attached to the Hub URL input under the HUB category. The
                    // same text also goes to the pairing status line, called with false.
                    settingsActivity.showFieldError(errorTarget, editText, "Configure https://hub.example first.");
                    settingsActivity.setPairingStatus("Configure https://hub.example first.", false);
                } else {
                    // The pairing status is updated, with true, before the flow starts. The
                    // HubPairingFlow coroutine carries out the pairing from there.
                    settingsActivity.setPairingStatus("Starting device pairing...", true);
                    HubPairingFlow blockingFn3 = new HubPairingFlow(iptvCredentials3, settingsActivity, null);
                    BuildersKt.launch(settingsActivity.settingsScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) blockingFn3);
                }
                return Unit.INSTANCE;
            // Server connection check, handled the same way as the IPTV login check: busy message
            // first, then a coroutine job in settingsScope.
            case 6:
                IptvCredentials iptvCredentials4 = (IptvCredentials) obj;
                int i7 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(iptvCredentials4, "credentials");
                settingsActivity.setBusy("Checking server connection...", true);
                ServerLoginCheckJob blockingFn4 = new ServerLoginCheckJob(iptvCredentials4, settingsActivity);
                BuildersKt.launch(settingsActivity.settingsScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) blockingFn4);
                return Unit.INSTANCE;
            // Watch data sync. The sync server URL decides whether the sync job runs.
            case 7:
                IptvCredentials iptvCredentials5 = (IptvCredentials) obj;
                int i8 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(iptvCredentials5, "credentials");
                String syncServerUrl2 = iptvCredentials5.getSyncServerUrl();
                iptvCredentials5.getSyncServerUsername();
                iptvCredentials5.getSyncServerPassword();
                iptvCredentials5.getSyncServerToken();
                OkHttpClient.Builder eventsBuffer = new OkHttpClient.Builder();
                new OkHttpClient(eventsBuffer);
                MediaType.get("application/json; charset=utf-8");
                // Only a URL that HubUrls.isHttpsUrl accepts starts the sync. Anything else gets a
                // busy call with false and a message asking for a secure server, and no job is
                // launched.
                if (HubUrls.INSTANCE.isHttpsUrl(syncServerUrl2)) {
                    settingsActivity.setBusy("Syncing watch data with the AIIPTV Hub\u2026", true);
                    WatchSyncFlow blockingFn5 = new WatchSyncFlow(iptvCredentials5, settingsActivity, null);
                    BuildersKt.launch(settingsActivity.settingsScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) blockingFn5);
                } else {
                    settingsActivity.setBusy("Configure a secure AI server first.", false);
                }
                return Unit.INSTANCE;
            // Completes TMDb linking using the request token saved on the activity. This repeats,
            // at press time, the check that enabled the Complete TMDb Link button in case 2.
            case 8:
                IptvCredentials iptvCredentials6 = (IptvCredentials) obj;
                int i9 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(iptvCredentials6, "credentials");
                String requestToken = settingsActivity.pendingTmdbToken;
                // A null or blank token posts a message, called with false, telling the user to
                // start linking first. No job runs.
                if (requestToken == null || StringsKt.isBlank(requestToken)) {
                    settingsActivity.setBusy("Start TMDb linking first so this screen has a request token.", false);
                } else {
                    settingsActivity.setBusy("Completing TMDb link...", true);
                    // The token is read once and passed to the job as a value. Later changes to
                    // pendingTmdbToken do not affect a job that has already been launched.
                    LinkTmdbAccountJob blockingFn6 = new LinkTmdbAccountJob(iptvCredentials6, requestToken, settingsActivity);
                    BuildersKt.launch(settingsActivity.settingsScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) blockingFn6);
                }
                return Unit.INSTANCE;
            // Unlinks the TMDb account. Like case 3, it shows a busy message and then launches a
            // flow coroutine.
            case 9:
                IptvCredentials iptvCredentials7 = (IptvCredentials) obj;
                int i10 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(iptvCredentials7, "credentials");
                settingsActivity.setBusy("Unlinking TMDb...", true);
                UnlinkTmdbFlow blockingFn7 = new UnlinkTmdbFlow(iptvCredentials7, settingsActivity, null);
                BuildersKt.launch(settingsActivity.settingsScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) blockingFn7);
                return Unit.INSTANCE;
            // Hub panel. It builds the URL input, a status row with a recheck button, hidden
            // advanced sign-in fields, pairing and check buttons, and a hidden progress bar and
            // message view.
            case 10:
                linearLayout = (LinearLayout) obj;
                int i11 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(linearLayout, "panel");
                String string3 = settingsActivity.getString(R.string.settings_hub_helper);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                // The URL input takes its hint from a string resource. Its EditText becomes
                // serverUrlInput, the field that case 5 reads to report a missing URL.
                LabeledInput labeledInput8 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, "Hub URL", string3);
                settingsActivity.serverUrlInput = labeledInput8.input;
                LinearLayout.LayoutParams cardParams8 = settingsActivity.createCardLayoutParams();
                linearLayout.addView(labeledInput8.container, cardParams8);
                // The row is given a card background and 14 dp horizontal and 10 dp vertical
                // padding, each converted to pixels with dpToPx.
                LinearLayout createRow = Widgets.createRow(settingsActivity);
                createRow.setBackground(Widgets.createCardBackground(settingsActivity));
                createRow.setPadding(Widgets.dpToPx(settingsActivity, 14), Widgets.dpToPx(settingsActivity, 10), Widgets.dpToPx(settingsActivity, 14), Widgets.dpToPx(settingsActivity, 10));
                TextView textView = new TextView(settingsActivity);
                textView.setTextSize(16.0f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setMaxLines(2);
                // 16 is Gravity.CENTER_VERTICAL, which centres the status text vertically in the
                // row beside the button.
                textView.setGravity(16);
                textView.setLineSpacing(Widgets.dpToPx(settingsActivity, 2), 1.0f);
                // The polite live region lets accessibility services announce changes to this
                // status text without interrupting current speech.
                textView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                // Stored so connection checks can write their result into the row after the panel
                // is built.
                settingsActivity.hubConnectionStatusView = textView;
                // Width 0 with weight 1.0 gives the status text all row width the button does not
                // use. The button keeps its wrap-content size at the end of the row.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                textParams.setMarginEnd(Widgets.dpToPx(settingsActivity, 12));
                createRow.addView(textView, textParams);
                // SettingsRowAction id 14 handles the recheck. The button is stored as
                // hubConnectButton so it can be reached after the panel is built.
                SettingsRowAction rowAction4 = new SettingsRowAction(settingsActivity, 14);
                ButtonStyle style4 = ButtonStyle.SECONDARY;
                Button createActionButton = settingsActivity.createButton("Recheck Hub Connection", style4, rowAction4);
                settingsActivity.hubConnectButton = createActionButton;
                createRow.addView(createActionButton, new LinearLayout.LayoutParams(-2, -2));
                linearLayout.addView(createRow, settingsActivity.createCardLayoutParams());
                // The toggle is stored as hubCredentialToggle, presumably for SettingsRowAction id
                // 15 to flip together with hubCredentialFields.
                Button createActionButton2 = settingsActivity.createButton("Show advanced Hub sign-in fields", style4, new SettingsRowAction(settingsActivity, 15));
                settingsActivity.hubCredentialToggle = createActionButton2;
                linearLayout.addView(createActionButton2, settingsActivity.createCardLayoutParams());
                LinearLayout linearLayout3 = new LinearLayout(settingsActivity);
                linearLayout3.setOrientation(LinearLayout.VERTICAL);
                // Visibility follows hubCredentialsRevealed, so a rebuilt panel keeps the fields
                // in the state the user left them.
                linearLayout3.setVisibility(settingsActivity.hubCredentialsRevealed ? View.VISIBLE : View.GONE);
                settingsActivity.hubCredentialFields = linearLayout3;
                LabeledInput labeledInput9 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT, "Hub username (optional)", "Enter the Hub username");
                LabeledInput labeledInput10 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "Hub password (optional)", "Enter the Hub password");
                settingsActivity.serverUsernameInput = labeledInput9.input;
                settingsActivity.serverPasswordInput = labeledInput10.input;
                // Same checked read-back as the Trakt container. The field was assigned a few
                // lines earlier, so none of these throws.
                LinearLayout hubCredentialFields = settingsActivity.hubCredentialFields;
                if (hubCredentialFields == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hubCredentialFields");
                    throw null;
                }
                LinearLayout.LayoutParams cardParams9 = settingsActivity.createCardLayoutParams();
                hubCredentialFields.addView(labeledInput9.container, cardParams9);
                LinearLayout hubCredentialFields2 = settingsActivity.hubCredentialFields;
                if (hubCredentialFields2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hubCredentialFields");
                    throw null;
                }
                LinearLayout.LayoutParams cardParams10 = settingsActivity.createCardLayoutParams();
                hubCredentialFields2.addView(labeledInput10.container, cardParams10);
                LinearLayout hubCredentialFields3 = settingsActivity.hubCredentialFields;
                if (hubCredentialFields3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hubCredentialFields");
                    throw null;
                }
                // The advanced fields sit below the toggle, and above the Pair and Check buttons,
                // which stay visible whether the fields are shown or hidden.
                linearLayout.addView(hubCredentialFields3, Widgets.createFullWidthParams());
                linearLayout.addView(settingsActivity.createButton("Pair This Device", ButtonStyle.PRIMARY, new SettingsRowAction(settingsActivity, 16)), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Check Hub Connection", style4, new SettingsRowAction(settingsActivity, 17)), settingsActivity.createCardLayoutParams());
                // The progress bar starts hidden and is stored on the activity for the pairing
                // flow to show. Height is fixed at 28 dp, gravity 1 (CENTER_HORIZONTAL) centres
                // it, and an 8 dp bottom margin separates it from the message.
                ProgressBar createCenteredProgressBar = new ProgressBar(settingsActivity);
                createCenteredProgressBar.setVisibility(View.GONE);
                settingsActivity.pairingProgressBar = createCenteredProgressBar;
                LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-2, Widgets.dpToPx(settingsActivity, 28));
                progressParams.gravity = 1;
                progressParams.bottomMargin = Widgets.dpToPx(settingsActivity, 8);
                linearLayout.addView(createCenteredProgressBar, progressParams);
                // Empty, hidden body text stored as pairingMessageView. Pairing code fills it in
                // and makes it visible when there is something to show.
                TextView pairingDialogTextView = settingsActivity.createBodyText("");
                pairingDialogTextView.setTextSize(15.0f);
                pairingDialogTextView.setVisibility(View.GONE);
                settingsActivity.pairingMessageView = pairingDialogTextView;
                linearLayout.addView(pairingDialogTextView, Widgets.createFullWidthParams());
                return Unit.INSTANCE;
            // Privacy and support panel. Most labels come from string resources, and the buttons
            // use SettingsRowAction ids 1 to 8.
            case 11:
                linearLayout = (LinearLayout) obj;
                int i12 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(linearLayout, "panel");
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createSectionTitle("Privacy and support"));
                String string4 = settingsActivity.getString(R.string.settings_privacy_copy);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createBodyText(string4));
                String string5 = settingsActivity.getString(R.string.settings_privacy_policy);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                SettingsRowAction rowAction5 = new SettingsRowAction(settingsActivity, 1);
                ButtonStyle style5 = ButtonStyle.SECONDARY;
                linearLayout.addView(settingsActivity.createButton(string5, style5, rowAction5), settingsActivity.createCardLayoutParams());
                String string6 = settingsActivity.getString(R.string.settings_delete_title);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                linearLayout.addView(settingsActivity.createButton(string6, style5, new SettingsRowAction(settingsActivity, 2)), settingsActivity.createCardLayoutParams());
                String string7 = settingsActivity.getString(R.string.settings_data_choices_title);
                Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                linearLayout.addView(settingsActivity.createButton(string7, style5, new SettingsRowAction(settingsActivity, 3)), settingsActivity.createCardLayoutParams());
                String string8 = settingsActivity.getString(R.string.settings_third_party_notices_title);
                Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                linearLayout.addView(settingsActivity.createButton(string8, style5, new SettingsRowAction(settingsActivity, 4)), settingsActivity.createCardLayoutParams());
                String string9 = settingsActivity.getString(R.string.settings_licenses_title);
                Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                linearLayout.addView(settingsActivity.createButton(string9, style5, new SettingsRowAction(settingsActivity, 5)), settingsActivity.createCardLayoutParams());
                // The account deletion entry uses the DANGER style, unlike the SECONDARY privacy
                // entries above it.
                linearLayout.addView(settingsActivity.createButton("Delete connected Hub account on this TV", ButtonStyle.DANGER, new SettingsRowAction(settingsActivity, 6)), settingsActivity.createCardLayoutParams());
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createSectionTitle("Source policies"));
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createBodyText("Free legal sources work without IPTV. AIIPTV is a player and organizer for sources you choose; it does not provide channel packages or subscriptions."));
                String string10 = settingsActivity.getString(R.string.settings_server_status_entry);
                Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                // Uses the same server status string as case 1, but wires it to SettingsRowAction
                // id 7 rather than to a SettingsStatusAction.
                linearLayout.addView(settingsActivity.createButton(string10, ButtonStyle.PRIMARY, new SettingsRowAction(settingsActivity, 7)), settingsActivity.createCardLayoutParams());
                String string11 = settingsActivity.getString(R.string.settings_source_help);
                Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
                linearLayout.addView(settingsActivity.createButton(string11, style5, new SettingsRowAction(settingsActivity, 8)), settingsActivity.createCardLayoutParams());
                return Unit.INSTANCE;
            // Any panelId outside 0 to 11 builds this catalog and tools panel. A mistyped id
            // therefore shows this panel instead of failing.
            default:
                linearLayout = (LinearLayout) obj;
                int i13 = SettingsActivity.zero;
                Intrinsics.checkNotNullParameter(linearLayout, "panel");
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createSectionTitle("Catalog refresh"));
                // TYPE_CLASS_NUMBER only brings up a numeric keyboard. The 1 to 30 day range
                // appears in the hint and body text, and nothing in this builder enforces it.
                LabeledInput labeledInput11 = settingsActivity.createLabeledInput(InputType.TYPE_CLASS_NUMBER, "Catalog refresh interval", "Number of days (1\u201330)");
                settingsActivity.refreshDaysInput = labeledInput11.input;
                LinearLayout.LayoutParams cardParams11 = settingsActivity.createCardLayoutParams();
                linearLayout.addView(labeledInput11.container, cardParams11);
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createBodyText("The interval is limited to 1\u201330 days. Refresh Catalog Now remains available in General."));
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createSectionTitle("Library and device tools"));
                linearLayout.addView(settingsActivity.createBodyText("These tools change catalog data or expose device diagnostics. Open them only when you need them."), new LinearLayout.LayoutParams(-1, -2));
                // SettingsRowAction ids 18 to 23 back the six tool buttons. Sync Watch Data Now
                // uses id 23 here and id 13 in the general panel.
                SettingsRowAction rowAction6 = new SettingsRowAction(settingsActivity, 18);
                ButtonStyle style6 = ButtonStyle.SECONDARY;
                linearLayout.addView(settingsActivity.createButton("Clean Catalog", style6, rowAction6), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Catalog Insights & Duplicates", style6, new SettingsRowAction(settingsActivity, 19)), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Live TV Guide", style6, new SettingsRowAction(settingsActivity, 20)), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("AI Recommendation Modes", style6, new SettingsRowAction(settingsActivity, 21)), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Admin Dashboard", style6, new SettingsRowAction(settingsActivity, 22)), settingsActivity.createCardLayoutParams());
                linearLayout.addView(settingsActivity.createButton("Sync Watch Data Now", style6, new SettingsRowAction(settingsActivity, 23)), settingsActivity.createCardLayoutParams());
                EditTextKt.addToLayout(-1, -2, linearLayout, settingsActivity.createSectionTitle("Credential storage"));
                linearLayout.addView(settingsActivity.createBodyText("Hub sign-in fields and Trakt client or token fields are hidden by default. Reveal them only while you need to edit or clear a value."), new LinearLayout.LayoutParams(-1, -2));
                // SettingsRowAction id 24 backs the reveal button for advanced credentials. The
                // body text above says the Hub and Trakt credential fields start hidden.
                linearLayout.addView(settingsActivity.createButton("Show advanced credential fields", style6, new SettingsRowAction(settingsActivity, 24)), settingsActivity.createCardLayoutParams());
                return Unit.INSTANCE;
        }
    }
}
