/*
 * Routes activity results, window-inset changes and Leanback item clicks for several screens
 * through one callback object, with the integer kind choosing the screen-specific branch and
 * target holding the screen it acts on. A kind of 4 sends a speech-recognition result to the AI
 * modes screen, and any other kind sends it to the watch-party chat. Item clicks reach grouping,
 * details, profiles, search or social-inbox handling, and these mostly persist a preference,
 * launch a coroutine or start an activity. Inset changes ignore kind and pad the target view. Each
 * branch casts target, so the object passed in must match the kind the caller picked.
 */
package app.dispatch2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ai.sync.GroupingFragment;
import app.ai.sync.TabbedBrowseHost;

import app.browse.GroupingKind;
import app.browse.HomeRow;

import app.hub.AiSyncClient;
import app.hub.HubUrls;

import app.iptv.detail.DetailsFragment;

import app.playback.tasks.ChatFocusTask;

import app.prefs.PreferencesStore;

import app.social.WatchPartyFragment;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvCredentials;
import com.example.aiiptvviewer.data.model.IptvItem;
import com.example.aiiptvviewer.data.model.SocialRoom;
import com.example.aiiptvviewer.data.model.UserProfile;
import com.example.aiiptvviewer.ui.ai.AiModesActivity;
import com.example.aiiptvviewer.ui.browse.LibraryBrowseActivity;
import com.example.aiiptvviewer.ui.details.DetailsActivity;
import com.example.aiiptvviewer.ui.profiles.LinkProfileSuspend;
import com.example.aiiptvviewer.ui.profiles.ProfilesActivity;
import com.example.aiiptvviewer.ui.profiles.UnlinkProfileSuspend;
import com.example.aiiptvviewer.ui.search.SearchActivity;
import com.example.aiiptvviewer.ui.social.SocialChatActivity;
import com.example.aiiptvviewer.ui.social.SocialInboxActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// Several app callbacks share this class; kind selects which one runs. (The library callbacks
// R8 merged into it come from the libraries themselves.)
public final class MultiCallback implements ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener, OnItemViewClickedListener {
    /**
     * Read by onActivityResult and onItemClicked to pick a branch; onApplyWindowInsets does not
     * use it. A value that no case names falls into that method's default branch instead of being
     * rejected.
     */
    public final int kind;
    /**
     * Cast on every use to the type the branch expects, such as a fragment, an activity or a View,
     * so a target that does not match the kind throws ClassCastException the first time the
     * callback fires.
     */
    public final Object target;

    /**
     * Applies the first recognized phrase of a speech result to the screen in target, choosing by
     * kind; any result other than OK, or no usable phrase, ends without changing the UI.
     */
    @Override
    public final void onActivityResult(ActivityResult result) {
        int kind = this.kind;
        Object value = this.target;
        ActivityResult activityResult = result;
        // recognized stays null and text stays empty when any step of the extraction finds
        // nothing, so the single blank check further down covers a missing intent, a missing list
        // and an empty list together.
        String recognized = null;
        String text = "";
        switch (kind) {
            case 4:
                // -1 is Activity.RESULT_OK; a cancelled or failed recognition returns here without
                // touching the AI screen.
                if (activityResult.getResultCode() == -1) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        // Only the first string of the recognizer's result list is used; the other
                        // alternatives are ignored.
                        ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                        if (results != null) {
                            String firstResult = (String) CollectionsKt.firstOrNull(results);
                            if (firstResult != null) {
                                // Surrounding whitespace is trimmed, so " play news " becomes
                                // "play news" before it is shown and submitted.
                                recognized = StringsKt.trim(firstResult).toString();
                            }
                        }
                    }
                    if (recognized != null) {
                        text = recognized;
                    }
                    // A phrase made only of spaces counts as blank and is dropped, so no empty
                    // prompt is ever submitted.
                    if (!StringsKt.isBlank(text)) {
                        AiModesActivity aiModesActivity = (AiModesActivity) value;
                        TextView searchInput = aiModesActivity.searchInput;
                        // The input field can be null; the prompt is still submitted, it is just
                        // not echoed into the field.
                        if (searchInput != null) {
                            searchInput.setText(text);
                        }
                        aiModesActivity.submitPrompt(text);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Handles every kind other than 4, treating target as the watch-party fragment.
                WatchPartyFragment watchPartyFragment = (WatchPartyFragment) value;
                // The voice flag is captured and then cleared before the result code is checked,
                // so a cancelled recognition also resets it and a later typed message is not taken
                // for a voice send.
                boolean sendNow = watchPartyFragment.isVoiceInputActive;
                watchPartyFragment.isVoiceInputActive = false;
                if (activityResult.getResultCode() == -1) {
                    Intent voiceData = activityResult.getData();
                    if (voiceData != null) {
                        ArrayList<String> voiceResults = voiceData.getStringArrayListExtra("android.speech.extra.RESULTS");
                        if (voiceResults != null) {
                            String firstVoiceResult = (String) CollectionsKt.firstOrNull(voiceResults);
                            if (firstVoiceResult != null) {
                                recognized = StringsKt.trim(firstVoiceResult).toString();
                            }
                        }
                    }
                    if (recognized != null) {
                        text = recognized;
                    }
                    if (!StringsKt.isBlank(text)) {
                        TextView messageView = watchPartyFragment.messageInput;
                        // When the message field is null, nothing further happens: no text, no
                        // status and no send.
                        if (messageView != null) {
                            messageView.setText(text);
                            // The field is read again for the selection call; the null check
                            // throws the Kotlin uninitialized-property exception, which cannot
                            // fire here because the field was just seen non-null.
                            EditText messageInput = watchPartyFragment.messageInput;
                            if (messageInput == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("messageInput");
                                throw null;
                            }
                            // Places the caret after the inserted text, e.g. at position 5 for
                            // "hello", so further typing appends.
                            messageInput.setSelection(text.length());
                            // sendNow comes from the flag captured before it was cleared, so only
                            // a recognition started in voice-send mode posts automatically;
                            // otherwise the user must press Send.
                            if (sendNow) {
                                TextView sendStatus = watchPartyFragment.sendStatus;
                                if (sendStatus == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("sendStatus");
                                    throw null;
                                }
                                sendStatus.setText("Sending voice message...");
                                View inputView = watchPartyFragment.messageInput;
                                if (inputView != null) {
                                    // Posting defers ChatFocusTask to the view's message queue, so
                                    // it runs after this callback returns and after the text set
                                    // above is in place.
                                    inputView.post(new ChatFocusTask(watchPartyFragment, 2));
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("messageInput");
                                    throw null;
                                }
                            }
                            TextView readyStatus = watchPartyFragment.sendStatus;
                            if (readyStatus == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("sendStatus");
                                throw null;
                            }
                            // Without auto-send the status tells the user to press Send, and focus
                            // moves to the field so the remote lands on the message.
                            readyStatus.setText("Voice message ready. Press Send to post it.");
                            View focusView = watchPartyFragment.messageInput;
                            if (focusView != null) {
                                focusView.requestFocus();
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("messageInput");
                                throw null;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Applies the insets as padding on the target view and returns the same insets object, so
     * views further down still receive them.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // The view argument is only null-checked; the padding goes to target, not to the view the
        // listener was attached to.
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        // The mask value selects which inset types are combined; the resulting left, top, right
        // and bottom values become the padding directly.
        Insets insets = windowInsets.getInsets(135);
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        ((View) this.target).setPadding(insets.left, insets.top, insets.right, insets.bottom);
        // Handing back the insets unchanged leaves them unconsumed for the rest of the dispatch.
        return windowInsets;
    }

    /**
     * Acts on a clicked Leanback item according to kind; items of an unexpected type or with an
     * unknown action key are ignored without feedback.
     */
    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        int kind = this.kind;
        Object value = this.target;
        switch (kind) {
            // Grouping picker: the clicked item's action key must equal "browse_grouping:"
            // followed by the key of a GroupingKind.
            case 5:
                IptvItem clickedItem = null;
                if (item instanceof IptvItem) {
                    clickedItem = (IptvItem) item;
                }
                if (clickedItem != null) {
                    // Linear scan over all GroupingKind values; for a kind whose key is "genre", a
                    // click matches only the action key "browse_grouping:genre", and the first
                    // match wins.
                    GroupingKind[] groupingKinds = GroupingKind.values();
                    int count = groupingKinds.length;
                    int index = 0;
                    GroupingKind groupingKind;
                    while (true) {
                        if (index >= count) {
                            groupingKind = null;
                            break;
                        }
                        GroupingKind candidate = groupingKinds[index];
                        if (Intrinsics.areEqual("browse_grouping:".concat(candidate.key), clickedItem.getActionKey())) {
                            groupingKind = candidate;
                            break;
                        }
                        index++;
                    }
                    // An item whose key matches no grouping, or that has no action key, is
                    // ignored.
                    if (groupingKind == null) {
                        return;
                    }
                    GroupingFragment groupingFragment = (GroupingFragment) value;
                    // Walks up the parent-fragment chain and stops at the first TabbedBrowseHost;
                    // when the chain runs out without one, the hosting activity is checked
                    // instead.
                    Fragment parent = groupingFragment.getParentFragment();
                    TabbedBrowseHost host;
                    // Look for the browse host among the parent fragments, then the activity.
                    while (true) {
                        if (parent == null) {
                            FragmentActivity hostActivity = groupingFragment.getActivity();
                            if (hostActivity instanceof TabbedBrowseHost) {
                                host = (TabbedBrowseHost) hostActivity;
                            } else {
                                host = null;
                            }
                            break;
                        }
                        if (parent instanceof TabbedBrowseHost) {
                            host = (TabbedBrowseHost) parent;
                            break;
                        }
                        parent = parent.getParentFragment();
                    }
                    // No host anywhere means the choice cannot be applied, so the user sees an
                    // error toast and nothing is stored.
                    if (host == null) {
                        Toast.makeText(groupingFragment.requireContext(), "Unable to update browse organization", 0).show();
                        return;
                    }
                    BaseBundle arguments = groupingFragment.getArguments();
                    // A missing arguments bundle or missing "mode" argument becomes the empty
                    // string, which can never pass the mode check below.
                    String modeArgument = arguments != null ? arguments.getString("mode") : null;
                    String mode = modeArgument != null ? modeArgument : "";
                    // The host is assumed to be the library browse fragment; any other
                    // TabbedBrowseHost implementation throws ClassCastException here.
                    LibraryBrowseActivity.LibraryBrowseFragment browseFragment = (LibraryBrowseActivity.LibraryBrowseFragment) host;
                    // The choice is stored only when this picker's mode equals the host's current
                    // mode and that mode is "movies" or "shows"; in every other case nothing is
                    // saved, yet the confirmation toast below is still shown.
                    if (mode.equals(browseFragment.getMode()) && SetsKt.setOf(new String[]{"movies", "shows"}).contains(mode)) {
                        // The in-memory grouping is set before the preference is written and
                        // before loadTabs, so the reload sees the new value.
                        browseFragment.grouping = groupingKind;
                        PreferencesStore browsePreferences = browseFragment.browsePreferences;
                        if (browsePreferences == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("browsePreferences");
                            throw null;
                        }
                        PreferencesStore browseProfileStore = browseFragment.profileStore;
                        if (browseProfileStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                            throw null;
                        }
                        String groupingProfileId = browseProfileStore.getCurrentProfile().getId();
                        Intrinsics.checkNotNullParameter(groupingProfileId, "profileId");
                        // Persisted per profile and per mode: for profile id "p1" in mode "movies"
                        // the key is "grouping_p1_movies", and the value is the grouping's key,
                        // not its label.
                        browsePreferences.prefs.edit().putString("grouping_" + groupingProfileId + "_" + mode, groupingKind.key).apply();
                        browseFragment.loadTabs();
                    }
                    Toast.makeText(groupingFragment.requireContext(), "Tabs organized by ".concat(groupingKind.label), 0).show();
                    return;
                }
                return;
            // Details screen: web-search results open a page, other playable items start playback.
            case 9:
                if (!(item instanceof IptvItem)) {
                    return;
                }
                IptvItem webItem = (IptvItem) item;
                String webActionKey = webItem.getActionKey();
                DetailsFragment detailsFragment = (DetailsFragment) value;
                // Action keys starting with "WEB_RESULT_" (case-sensitive) mark web results, and
                // their handling always ends in this block.
                if (webActionKey != null && StringsKt.startsWith(webActionKey, "WEB_RESULT_", false)) {
                    String sourcePageUrl = webItem.getSourcePageUrl();
                    // A null URL and a URL of only spaces both end up blank after trimming and the
                    // null-to-empty default.
                    String trimmedUrl = sourcePageUrl != null ? StringsKt.trim(sourcePageUrl).toString() : null;
                    String pageUrl = trimmedUrl != null ? trimmedUrl : "";
                    if (StringsKt.isBlank(pageUrl)) {
                        // With no page URL, the details screen falls back to a web search for the
                        // item it is showing; if it is showing nothing, the click does nothing.
                        IptvItem currentItem = detailsFragment.currentItem;
                        if (currentItem != null) {
                            detailsFragment.openWebSearch(currentItem);
                            return;
                        }
                        return;
                    }
                    // normalizeUrl returning null means the URL was rejected, and the user gets a
                    // toast instead of a page.
                    String safeUrl = HubUrls.normalizeUrl(pageUrl, null);
                    if (safeUrl != null) {
                        detailsFragment.openWebPage(safeUrl, webItem.getTitle());
                        return;
                    } else {
                        Toast.makeText(detailsFragment.requireContext(), "This web result has no safe link.", 0).show();
                        return;
                    }
                }
                // Non-web items of ContentType.ACTION are ignored here; any other content type
                // goes to playback.
                if (webItem.getContentType() == ContentType.ACTION) {
                    return;
                }
                detailsFragment.playItem(webItem);
                return;
            // Profiles screen: a UserProfile click switches profile; IptvItem clicks are matched
            // by action key in a fixed order: "addGuest", then the prefixes "toggleHome:",
            // "linkHub:", "unlinkHub:" and "editTaste:".
            case 11:
                ProfilesActivity.ProfilesFragment profilesFragment = (ProfilesActivity.ProfilesFragment) value;
                if (item instanceof UserProfile) {
                    PreferencesStore switchStore = profilesFragment.profileStore;
                    if (switchStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                        throw null;
                    }
                    UserProfile selectedProfile = (UserProfile) item;
                    // The switch is stored before the activity finishes, so the screen underneath
                    // reads the new current profile when it resumes.
                    switchStore.setCurrentProfile(selectedProfile);
                    Toast.makeText(profilesFragment.requireContext(), "Switched to " + selectedProfile.getName(), 0).show();
                    profilesFragment.requireActivity().finish();
                    return;
                }
                if (item instanceof IptvItem) {
                    IptvItem actionItem = (IptvItem) item;
                    if (Intrinsics.areEqual(actionItem.getActionKey(), "addGuest")) {
                        PreferencesStore guestStore = profilesFragment.profileStore;
                        if (guestStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                            throw null;
                        }
                        // A random UUID is used as the guest's id, so repeated taps create
                        // separate guest profiles rather than reusing one.
                        String guestId = UUID.randomUUID().toString();
                        Intrinsics.checkNotNullExpressionValue(guestId, "toString(...)");
                        // The literal "Guest" is never blank, so the name is always "Guest".
                        String guestName = StringsKt.isBlank("Guest") ? "Profile" : "Guest";
                        UserProfile guestProfile = new UserProfile(guestId, guestName, false, null, null);
                        // The guest is appended to the end of the stored list and saved before it
                        // is made current, so it already exists when the taste editor opens.
                        guestStore.saveProfiles(CollectionsKt.plus(guestStore.loadProfiles(), guestProfile));
                        PreferencesStore currentStore = profilesFragment.profileStore;
                        if (currentStore != null) {
                            currentStore.setCurrentProfile(guestProfile);
                            // The taste editor is opened for the new guest before this activity
                            // finishes, so the user lands in the editor.
                            profilesFragment.openTasteEditor(guestProfile.getId());
                            profilesFragment.requireActivity().finish();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                            throw null;
                        }
                    }
                    String toggleKey = actionItem.getActionKey();
                    if (toggleKey != null && StringsKt.startsWith(toggleKey, "toggleHome:", false)) {
                        String toggleKeyValue = actionItem.getActionKey();
                        Intrinsics.checkNotNull(toggleKeyValue);
                        // The text after "toggleHome:" must equal a HomeRow constant name exactly;
                        // valueOf throws for anything else, the throwable is wrapped as a failure,
                        // and the result becomes null. For "toggleHome:FOO" with no FOO row, the
                        // click is ignored.
                        String rowName = StringsKt.removePrefix(toggleKeyValue, "toggleHome:");
                        Object parsedRow;
                        try {
                            parsedRow = HomeRow.valueOf(rowName);
                        } catch (Throwable error) {
                            parsedRow = ResultKt.createFailure(error);
                        }
                        HomeRow homeRow = (HomeRow) (parsedRow instanceof Result.Failure ? null : parsedRow);
                        if (homeRow != null) {
                            PreferencesStore homeSettings = profilesFragment.homeSettings;
                            if (homeSettings == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("homeSettings");
                                throw null;
                            }
                            PreferencesStore rowProfileStore = profilesFragment.profileStore;
                            if (rowProfileStore == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                                throw null;
                            }
                            String homeProfileId = rowProfileStore.getCurrentProfile().getId();
                            Intrinsics.checkNotNullParameter(homeProfileId, "profileId");
                            // The row's current state is read and the opposite is written under
                            // the key profileId + "_" + row name, for profile "p1" and row NEWS
                            // that is "p1_NEWS"; a row that was enabled is stored as false and the
                            // toast says "hidden".
                            boolean isRowEnabled = homeSettings.isRowEnabled(homeProfileId, homeRow);
                            SharedPreferences sharedPreferences = homeSettings.prefs;
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(homeProfileId + "_" + homeRow.name(), !isRowEnabled).apply();
                            Context context = profilesFragment.requireContext();
                            String state = isRowEnabled ? "hidden" : "shown";
                            Toast.makeText(context, homeRow.label + " " + state + " on Home", 0).show();
                            // Rebuilds the rows so the change and its new label show at once.
                            profilesFragment.buildRows();
                            return;
                        }
                        return;
                    }
                    String linkKey = actionItem.getActionKey();
                    if (linkKey != null && StringsKt.startsWith(linkKey, "linkHub:", false)) {
                        String linkKeyValue = actionItem.getActionKey();
                        Intrinsics.checkNotNull(linkKeyValue);
                        String linkProfileId = StringsKt.removePrefix(linkKeyValue, "linkHub:");
                        PreferencesStore linkStore = profilesFragment.profileStore;
                        if (linkStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                            throw null;
                        }
                        // Finds the first stored profile whose id equals the text after
                        // "linkHub:"; the do-while leaves linkMatch null when the list is
                        // exhausted.
                        Iterator linkIterator = linkStore.loadProfiles().iterator();
                        Object linkMatch;
                        do {
                            if (!linkIterator.hasNext()) {
                                linkMatch = null;
                                break;
                            }
                            linkMatch = linkIterator.next();
                        } while (!Intrinsics.areEqual(((UserProfile) linkMatch).getId(), linkProfileId));
                        UserProfile linkProfile = (UserProfile) linkMatch;
                        if (linkProfile == null) {
                            return;
                        }
                        // Linking needs a stored profile, saved IPTV credentials and a configured
                        // sync client; if any is missing the click returns silently.
                        PreferencesStore credentialStore = profilesFragment.credentialStore;
                        if (credentialStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("credentialStore");
                            throw null;
                        }
                        IptvCredentials credentials = credentialStore.loadCredentials();
                        if (credentials == null) {
                            return;
                        }
                        AiSyncClient linkClient = profilesFragment.getConfiguredSyncClient();
                        if (linkClient == null) {
                            return;
                        }
                        // Linking runs as a coroutine in the fragment's lifecycle scope, so it is
                        // cancelled when that lifecycle is destroyed; this method returns
                        // immediately.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(profilesFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LinkProfileSuspend(linkClient, linkProfile, profilesFragment, credentials, null));
                        return;
                    }
                    String unlinkKey = actionItem.getActionKey();
                    if (unlinkKey != null && StringsKt.startsWith(unlinkKey, "unlinkHub:", false)) {
                        String unlinkKeyValue = actionItem.getActionKey();
                        Intrinsics.checkNotNull(unlinkKeyValue);
                        String unlinkProfileId = StringsKt.removePrefix(unlinkKeyValue, "unlinkHub:");
                        PreferencesStore unlinkStore = profilesFragment.profileStore;
                        if (unlinkStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                            throw null;
                        }
                        Iterator unlinkIterator = unlinkStore.loadProfiles().iterator();
                        Object unlinkMatch;
                        do {
                            if (!unlinkIterator.hasNext()) {
                                unlinkMatch = null;
                                break;
                            }
                            unlinkMatch = unlinkIterator.next();
                        } while (!Intrinsics.areEqual(((UserProfile) unlinkMatch).getId(), unlinkProfileId));
                        UserProfile unlinkProfile = (UserProfile) unlinkMatch;
                        if (unlinkProfile == null) {
                            return;
                        }
                        // Unlinking needs the profile's server-side id rather than credentials; a
                        // profile that was never linked has none and the click is ignored.
                        String serverProfileId = unlinkProfile.getServerProfileId();
                        if (serverProfileId == null) {
                            return;
                        }
                        AiSyncClient unlinkClient = profilesFragment.getConfiguredSyncClient();
                        if (unlinkClient == null) {
                            return;
                        }
                        // The server id is passed to the coroutine separately from the profile it
                        // came from, and the coroutine runs in the same lifecycle scope as
                        // linking.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(profilesFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UnlinkProfileSuspend(unlinkClient, serverProfileId, profilesFragment, unlinkProfile, null));
                        return;
                    }
                    String tasteKey = actionItem.getActionKey();
                    // The taste editor opens only when the id after "editTaste:" belongs to a
                    // stored profile; an empty profile list or an unknown id does nothing.
                    if (tasteKey != null && StringsKt.startsWith(tasteKey, "editTaste:", false)) {
                        String tasteKeyValue = actionItem.getActionKey();
                        Intrinsics.checkNotNull(tasteKeyValue);
                        String tasteProfileId = StringsKt.removePrefix(tasteKeyValue, "editTaste:");
                        PreferencesStore tasteStore = profilesFragment.profileStore;
                        if (tasteStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                            throw null;
                        }
                        List profiles = tasteStore.loadProfiles();
                        if (!profiles.isEmpty()) {
                            Iterator profileIterator = profiles.iterator();
                            while (true) {
                                if (!profileIterator.hasNext()) {
                                    return;
                                }
                                if (Intrinsics.areEqual(((UserProfile) profileIterator.next()).getId(), tasteProfileId)) {
                                    profilesFragment.openTasteEditor(tasteProfileId);
                                    return;
                                }
                            }
                        }
                    }
                    return;
                }
                return;
            // Search screen: "show_more:" keys enlarge one result section, "recent_query:" keys
            // rerun a query, and other non-action items open details.
            case 12:
                boolean isIptvItem = item instanceof IptvItem;
                SearchActivity.SearchFragment searchFragment = (SearchActivity.SearchFragment) value;
                if (isIptvItem) {
                    IptvItem moreItem = (IptvItem) item;
                    String moreKey = moreItem.getActionKey();
                    if (moreKey != null && StringsKt.startsWith(moreKey, "show_more:", false)) {
                        String moreKeyValue = moreItem.getActionKey();
                        // A null key becomes "" before the prefix is removed, and the remainder
                        // must be an exact ContentType constant name or the click is ignored.
                        String typeName = StringsKt.removePrefix(moreKeyValue != null ? moreKeyValue : "", "show_more:");
                        Object parsedType;
                        try {
                            parsedType = ContentType.valueOf(typeName);
                        } catch (Throwable error) {
                            parsedType = ResultKt.createFailure(error);
                        }
                        ContentType contentType = (ContentType) (!(parsedType instanceof Result.Failure) ? parsedType : null);
                        // Paging applies only while a non-blank query has results; otherwise there
                        // is nothing to redraw.
                        if (contentType != null && !StringsKt.isBlank(searchFragment.query) && !searchFragment.results.isEmpty()) {
                            LinkedHashMap pageLimits = searchFragment.pageLimits;
                            Integer limit = (Integer) pageLimits.get(contentType);
                            // Each tap adds 24 to the section's limit, counting from 24 when none
                            // is stored: the first tap stores 48, the next 72.
                            pageLimits.put(contentType, Integer.valueOf((limit != null ? limit.intValue() : 24) + 24));
                            // Redraws with the stored query and results rather than searching
                            // again, so only the new limit takes effect.
                            searchFragment.showResults(searchFragment.query, searchFragment.results);
                        }
                        return;
                    }
                }
                if (isIptvItem) {
                    IptvItem recentItem = (IptvItem) item;
                    String recentKey = recentItem.getActionKey();
                    if (recentKey != null && StringsKt.startsWith(recentKey, "recent_query:", false)) {
                        String recentKeyValue = recentItem.getActionKey();
                        String recentQuery = StringsKt.removePrefix(recentKeyValue != null ? recentKeyValue : "", "recent_query:");
                        // Put the recent query back into the search box and run it.
                        searchFragment.setSearchQuery(recentQuery, true);
                        return;
                    }
                }
                // Anything that is not an IptvItem, and IptvItems of ContentType.ACTION, stop
                // here.
                if (!isIptvItem || ((IptvItem) item).getContentType() == ContentType.ACTION) {
                    return;
                }
                Intent detailsIntent = new Intent(searchFragment.requireContext(), DetailsActivity.class);
                // The whole item travels to the details activity as a Serializable extra under
                // "iptvItem".
                detailsIntent.putExtra("iptvItem", (Serializable) item);
                searchFragment.startActivity(detailsIntent);
                return;
            // Any kind that no case above names, treating target as the social inbox fragment;
            // only SocialRoom clicks do anything.
            default:
                if (item instanceof SocialRoom) {
                    SocialInboxActivity.SocialInboxFragment socialInboxFragment = (SocialInboxActivity.SocialInboxFragment) value;
                    Intent roomIntent = new Intent(socialInboxFragment.requireContext(), SocialChatActivity.class);
                    SocialRoom socialRoom = (SocialRoom) item;
                    // The chat activity receives the room's id and title under "ROOM_ID" and
                    // "ROOM_TITLE".
                    roomIntent.putExtra("ROOM_ID", socialRoom.getId());
                    roomIntent.putExtra("ROOM_TITLE", socialRoom.getTitle());
                    socialInboxFragment.startActivity(roomIntent);
                    return;
                }
                return;
        }
    }

    /**
     * Takes target first and kind second; the pair must agree with the casts made in the branch
     * the kind selects.
     */
    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
