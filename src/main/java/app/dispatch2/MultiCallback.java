package app.dispatch2;

import A1.L_2;

import G0.A_2;
import G0.B_2;
import G0.q_2;

import M3.F_2;
import M3.b0_2;

import O.P_2;
import O.y0_2;

import R0.J;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.D0_2;
import androidx.leanback.widget.O0_2;
import androidx.leanback.widget.t0_2;
import androidx.lifecycle.M_2;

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

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import q0.E_2;
import q0.I_2;
import q0.Q_2;
import q0.V_2;

// Several callbacks share this class; kind selects which one runs.
public final class MultiCallback implements A_2, M0.n_2, e.b_2, t0_2, J1.b_2, O.p_2, R0.h_2, t0.c_2, t0.g_2, u0.o_2 {
    /**
     * Selects which callback body runs; each interface method switches on it, and any kind a
     * method does not list falls to that method's default branch.
     */
    public final int kind;
    /**
     * The object the selected callback acts on. Each branch casts it to the type it expects, so a
     * kind paired with the wrong target fails with ClassCastException.
     */
    public final Object target;

    @Override
    public final void b(Object receiver) {
        int kind = this.kind;
        Object value = this.target;
        switch (kind) {
            case 18:
                ((I_2) receiver).o((q0.z_2) value);
                return;
            case 19:
                ((I_2) receiver).l((V_2) value);
                return;
            case 20:
                ((I_2) receiver).f((s0.c_2) value);
                return;
            case 21:
                ((I_2) receiver).o(((x0.x_2) value).p.d0);
                return;
            case 22:
                ((I_2) receiver).m((q0.B_2) value);
                return;
            case 23:
                ((I_2) receiver).x((List) value);
                return;
            // Kinds 18 to 23 call a different method on the same I_2 receiver; the target's type
            // has to match the kind.
            case 26:
                ((y0.h_2) receiver).n = (E_2) value;
                return;
            case 27:
                y0.h_2 layoutState = (y0.h_2) receiver;
                x0.g_2 offsets = (x0.g_2) value;
                // Adds to the current position instead of replacing it, so applying this twice
                // shifts x by 2 × g and y by 2 × e.
                layoutState.x += offsets.g;
                layoutState.y += offsets.e;
                return;
            // Reached by kind 28 from the five-argument constructor, and by any kind not listed
            // above. Only field a of the J0.B_2 target is copied into v.
            default:
                ((y0.h_2) receiver).v = ((J0.B_2) value).a;
                return;
        }
    }

    @Override
    public final void h(Object result) {
        int kind = this.kind;
        Object value = this.target;
        e.a_2 activityResult = (e.a_2) result;
        String recognized = null;
        String text = "";
        switch (kind) {
            case 4:
                // Only a result code of -1 is handled; any other code leaves the input untouched.
                if (activityResult.p == -1) {
                    Intent data = activityResult.q;
                    if (data != null) {
                        // Only the first recognition result is used, trimmed. A missing extra, an
                        // empty list or blank text ends the callback without changing the input.
                        ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                        if (results != null) {
                            String firstResult = (String) CollectionsKt.firstOrNull(results);
                            if (firstResult != null) {
                                recognized = StringsKt.trim(firstResult).toString();
                            }
                        }
                    }
                    if (recognized != null) {
                        text = recognized;
                    }
                    if (!StringsKt.isBlank(text)) {
                        AiModesActivity aiModesActivity = (AiModesActivity) value;
                        TextView searchInput = aiModesActivity.searchInput;
                        if (searchInput != null) {
                            searchInput.setText(text);
                        }
                        // The prompt is submitted even when searchInput is null, so voice search
                        // still works before the view exists.
                        aiModesActivity.submitPrompt(text);
                        return;
                    }
                    return;
                }
                return;
            default:
                WatchPartyFragment watchPartyFragment = (WatchPartyFragment) value;
                // The flag is read and then cleared before the result is checked, so a cancelled
                // or empty recognition still resets it for the next attempt.
                boolean sendNow = watchPartyFragment.isVoiceInputActive;
                watchPartyFragment.isVoiceInputActive = false;
                if (activityResult.p == -1) {
                    Intent voiceData = activityResult.q;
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
                        if (messageView != null) {
                            // Nothing happens when messageInput is null, including the status
                            // update and the send.
                            messageView.setText(text);
                            EditText messageInput = watchPartyFragment.messageInput;
                            if (messageInput == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("messageInput");
                                throw null;
                            }
                            // Moves the caret to the end of the recognized text, so further typing
                            // appends to it.
                            messageInput.setSelection(text.length());
                            if (sendNow) {
                                TextView sendStatus = watchPartyFragment.sendStatus;
                                if (sendStatus == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("sendStatus");
                                    throw null;
                                }
                                sendStatus.setText("Sending voice message...");
                                View inputView = watchPartyFragment.messageInput;
                                if (inputView != null) {
                                    // Posted to the view's queue, so the task runs after this
                                    // callback has returned and the new text is in place.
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
                            // Without the flag, the text is only staged and focused, and the user
                            // must press Send.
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

    @Override
    public final y0_2 n(View view, y0_2 windowInsets) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        // The window insets are returned unconsumed, so child views still receive them after this
        // view takes them as padding.
        G.c_2 insets = windowInsets.a.f(135);
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        ((View) this.target).setPadding(insets.a, insets.b, insets.c, insets.d);
        return windowInsets;
    }

    @Override
    public final J1.c_2 e(J1.a_2 configuration) {
        Context context = (Context) this.target;
        A0.m_2 callback = configuration.c;
        Intrinsics.checkNotNullParameter(callback, "callback");
        String name = configuration.b;
        // An empty name is rejected the same way as null; only a named database is opened.
        if (name != null && name.length() != 0) {
            return new K1.g_2(context, name, callback, true, true);
        }
        throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
    }

    @Override
    public final void f(D0_2 itemViewHolder, Object item, O0_2 rowViewHolder, Object row) {
        int kind = this.kind;
        Object value = this.target;
        switch (kind) {
            case 5:
                IptvItem clickedItem = null;
                if (item instanceof IptvItem) {
                    clickedItem = (IptvItem) item;
                }
                if (clickedItem != null) {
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
                        // An action key must be "browse_grouping:" plus a GroupingKind key, for
                        // example "browse_grouping:genre" for a kind whose key is "genre". The
                        // first kind that matches wins, and a key that matches none is ignored
                        // without a message.
                        if (Intrinsics.areEqual("browse_grouping:".concat(candidate.key), clickedItem.getActionKey())) {
                            groupingKind = candidate;
                            break;
                        }
                        index++;
                    }
                    if (groupingKind == null) {
                        return;
                    }
                    GroupingFragment groupingFragment = (GroupingFragment) value;
                    d0.y_2 parent = groupingFragment.L;
                    TabbedBrowseHost host;
                    // Look for the browse host among the parent fragments, then the activity.
                    while (true) {
                        if (parent == null) {
                            d0.B_2 hostActivity = groupingFragment.h();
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
                        parent = parent.L;
                    }
                    if (host == null) {
                        Toast.makeText(groupingFragment.N(), "Unable to update browse organization", 0).show();
                        return;
                    }
                    BaseBundle arguments = groupingFragment.u;
                    String modeArgument = arguments != null ? arguments.getString("mode") : null;
                    String mode = modeArgument != null ? modeArgument : "";
                    LibraryBrowseActivity.LibraryBrowseFragment browseFragment = (LibraryBrowseActivity.LibraryBrowseFragment) host;
                    // The choice is saved only when the mode argument equals the host's current
                    // mode and is "movies" or "shows". The toast below is shown either way.
                    if (mode.equals(browseFragment.getMode()) && Z4.l_2.K(new String[]{"movies", "shows"}).contains(mode)) {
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
                        // Saved per profile and mode. Profile "p1" in mode "shows" is stored under
                        // "grouping_p1_shows".
                        browsePreferences.prefs.edit().putString("grouping_" + groupingProfileId + "_" + mode, groupingKind.key).apply();
                        browseFragment.loadTabs();
                    }
                    Toast.makeText(groupingFragment.N(), "Tabs organized by ".concat(groupingKind.label), 0).show();
                    return;
                }
                return;
            case 9:
                if (!(item instanceof IptvItem)) {
                    return;
                }
                IptvItem webItem = (IptvItem) item;
                String webActionKey = webItem.getActionKey();
                DetailsFragment detailsFragment = (DetailsFragment) value;
                // Web results open their source page. A blank page URL falls back to a web search
                // for the current item, and a URL that normalizeUrl rejects only shows a toast.
                if (webActionKey != null && I4.r_2.Z(webActionKey, "WEB_RESULT_", false)) {
                    String sourcePageUrl = webItem.getSourcePageUrl();
                    String trimmedUrl = sourcePageUrl != null ? StringsKt.trim(sourcePageUrl).toString() : null;
                    String pageUrl = trimmedUrl != null ? trimmedUrl : "";
                    if (StringsKt.isBlank(pageUrl)) {
                        IptvItem currentItem = detailsFragment.currentItem;
                        if (currentItem != null) {
                            detailsFragment.openWebSearch(currentItem);
                            return;
                        }
                        return;
                    }
                    String safeUrl = HubUrls.normalizeUrl(pageUrl, null);
                    if (safeUrl != null) {
                        detailsFragment.openWebPage(safeUrl, webItem.getTitle());
                        return;
                    } else {
                        Toast.makeText(detailsFragment.N(), "This web result has no safe link.", 0).show();
                        return;
                    }
                }
                // ACTION items are never played here.
                if (webItem.getContentType() == ContentType.ACTION) {
                    return;
                }
                detailsFragment.playItem(webItem);
                return;
            case 11:
                ProfilesActivity.ProfilesFragment profilesFragment = (ProfilesActivity.ProfilesFragment) value;
                if (item instanceof UserProfile) {
                    PreferencesStore switchStore = profilesFragment.profileStore;
                    if (switchStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                        throw null;
                    }
                    UserProfile selectedProfile = (UserProfile) item;
                    // The current profile is saved before the activity finishes, so the new
                    // profile is already active when the next screen reads it.
                    switchStore.setCurrentProfile(selectedProfile);
                    Toast.makeText(profilesFragment.N(), "Switched to " + selectedProfile.getName(), 0).show();
                    profilesFragment.M().finish();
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
                        // Each guest gets a random UUID, so adding several guests never reuses an
                        // id.
                        String guestId = UUID.randomUUID().toString();
                        Intrinsics.checkNotNullExpressionValue(guestId, "toString(...)");
                        String guestName = StringsKt.isBlank("Guest") ? "Profile" : "Guest";
                        UserProfile guestProfile = new UserProfile(guestId, guestName, false, null, null, 24, null);
                        // The guest is appended and the list saved before it is made current, so
                        // the current profile always refers to a saved entry.
                        guestStore.saveProfiles(CollectionsKt.plus(guestStore.loadProfiles(), guestProfile));
                        PreferencesStore currentStore = profilesFragment.profileStore;
                        if (currentStore != null) {
                            currentStore.setCurrentProfile(guestProfile);
                            profilesFragment.openTasteEditor(guestProfile.getId());
                            profilesFragment.M().finish();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                            throw null;
                        }
                    }
                    String toggleKey = actionItem.getActionKey();
                    if (toggleKey != null && I4.r_2.Z(toggleKey, "toggleHome:", false)) {
                        String toggleKeyValue = actionItem.getActionKey();
                        Intrinsics.checkNotNull(toggleKeyValue);
                        String rowName = StringsKt.removePrefix(toggleKeyValue, "toggleHome:");
                        Object parsedRow;
                        try {
                            // valueOf throws on an unknown row name. The failure is turned into
                            // null, so a bad key is ignored.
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
                            boolean isRowEnabled = homeSettings.isRowEnabled(homeProfileId, homeRow);
                            SharedPreferences sharedPreferences = homeSettings.prefs;
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Stores the opposite of the current state under "<profileId>_<ROW>".
                            // For profile "p1" and a row named HOME, the key is "p1_HOME".
                            editor.putBoolean(homeProfileId + "_" + homeRow.name(), !isRowEnabled).apply();
                            Context context = profilesFragment.N();
                            // Named from the new state: a row that was enabled is now hidden.
                            String state = isRowEnabled ? "hidden" : "shown";
                            Toast.makeText(context, homeRow.label + " " + state + " on Home", 0).show();
                            // Rebuilds the action list so the toggled row shows its new state.
                            profilesFragment.refreshActions();
                            return;
                        }
                        return;
                    }
                    String linkKey = actionItem.getActionKey();
                    if (linkKey != null && I4.r_2.Z(linkKey, "linkHub:", false)) {
                        String linkKeyValue = actionItem.getActionKey();
                        Intrinsics.checkNotNull(linkKeyValue);
                        String linkProfileId = StringsKt.removePrefix(linkKeyValue, "linkHub:");
                        PreferencesStore linkStore = profilesFragment.profileStore;
                        if (linkStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                            throw null;
                        }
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
                        PreferencesStore credentialStore = profilesFragment.credentialStore;
                        if (credentialStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("credentialStore");
                            throw null;
                        }
                        IptvCredentials credentials = credentialStore.loadCredentials();
                        // Linking needs saved credentials and a hub client. Without either, the
                        // click does nothing and shows no message.
                        if (credentials == null) {
                            return;
                        }
                        AiSyncClient linkClient = profilesFragment.getHubClient();
                        if (linkClient == null) {
                            return;
                        }
                        // The link call runs as a coroutine, and this callback returns before it
                        // finishes.
                        J4.z_2.q(M_2.c(profilesFragment), null, null, new LinkProfileSuspend(linkClient, linkProfile, profilesFragment, credentials, null), 3);
                        return;
                    }
                    String unlinkKey = actionItem.getActionKey();
                    if (unlinkKey != null && I4.r_2.Z(unlinkKey, "unlinkHub:", false)) {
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
                        String serverProfileId = unlinkProfile.getServerProfileId();
                        // Only profiles that already have a server profile id can be unlinked.
                        if (serverProfileId == null) {
                            return;
                        }
                        AiSyncClient unlinkClient = profilesFragment.getHubClient();
                        if (unlinkClient == null) {
                            return;
                        }
                        J4.z_2.q(M_2.c(profilesFragment), null, null, new UnlinkProfileSuspend(unlinkClient, serverProfileId, profilesFragment, unlinkProfile, null), 3);
                        return;
                    }
                    String tasteKey = actionItem.getActionKey();
                    if (tasteKey != null && I4.r_2.Z(tasteKey, "editTaste:", false)) {
                        String tasteKeyValue = actionItem.getActionKey();
                        Intrinsics.checkNotNull(tasteKeyValue);
                        String tasteProfileId = StringsKt.removePrefix(tasteKeyValue, "editTaste:");
                        PreferencesStore tasteStore = profilesFragment.profileStore;
                        if (tasteStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                            throw null;
                        }
                        List profiles = tasteStore.loadProfiles();
                        // The editor opens only for an id that still exists among the saved
                        // profiles, and stale keys are ignored.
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
            case 12:
                boolean isIptvItem = item instanceof IptvItem;
                SearchActivity.SearchFragment searchFragment = (SearchActivity.SearchFragment) value;
                if (isIptvItem) {
                    IptvItem moreItem = (IptvItem) item;
                    String moreKey = moreItem.getActionKey();
                    if (moreKey != null && I4.r_2.Z(moreKey, "show_more:", false)) {
                        String moreKeyValue = moreItem.getActionKey();
                        String typeName = StringsKt.removePrefix(moreKeyValue != null ? moreKeyValue : "", "show_more:");
                        Object parsedType;
                        try {
                            parsedType = ContentType.valueOf(typeName);
                        } catch (Throwable error) {
                            parsedType = ResultKt.createFailure(error);
                        }
                        ContentType contentType = (ContentType) (!(parsedType instanceof Result.Failure) ? parsedType : null);
                        // "Show more" works only with a non-blank query and non-empty results, and
                        // only for a type name that parses as a ContentType.
                        if (contentType != null && !StringsKt.isBlank(searchFragment.query) && !searchFragment.results.isEmpty()) {
                            LinkedHashMap pageLimits = searchFragment.pageLimits;
                            Integer limit = (Integer) pageLimits.get(contentType);
                            // Each press raises that type's limit by 24 from a default of 24. No
                            // entry gives 48, then 72, then 96.
                            pageLimits.put(contentType, Integer.valueOf((limit != null ? limit.intValue() : 24) + 24));
                            // Redraws with the existing results and query, so no new search is
                            // run.
                            searchFragment.showResults(searchFragment.query, searchFragment.results);
                        }
                        return;
                    }
                }
                if (isIptvItem) {
                    IptvItem recentItem = (IptvItem) item;
                    String recentKey = recentItem.getActionKey();
                    if (recentKey != null && I4.r_2.Z(recentKey, "recent_query:", false)) {
                        String recentKeyValue = recentItem.getActionKey();
                        String recentQuery = StringsKt.removePrefix(recentKeyValue != null ? recentKeyValue : "", "recent_query:");
                        // Put the recent query back into the search box.
                        androidx.leanback.app.B_2 externalQuery = new androidx.leanback.app.B_2();
                        externalQuery.a = recentQuery;
                        searchFragment.x0 = externalQuery;
                        // Replaces the pending external query with the recent query before S()
                        // runs.
                        searchFragment.S();
                        // If A0 is set, it is cleared and the pending p0 callback is removed from
                        // m0.
                        if (searchFragment.A0) {
                            searchFragment.A0 = false;
                            searchFragment.m0.removeCallbacks(searchFragment.p0);
                        }
                        return;
                    }
                }
                // Anything that is not an IptvItem, or is an ACTION item, is ignored.
                if (!isIptvItem || ((IptvItem) item).getContentType() == ContentType.ACTION) {
                    return;
                }
                Intent detailsIntent = new Intent(searchFragment.N(), DetailsActivity.class);
                // The item travels as a Serializable extra under "iptvItem".
                detailsIntent.putExtra("iptvItem", (Serializable) item);
                searchFragment.R(detailsIntent, null);
                return;
            default:
                if (item instanceof SocialRoom) {
                    SocialInboxActivity.SocialInboxFragment socialInboxFragment = (SocialInboxActivity.SocialInboxFragment) value;
                    Intent roomIntent = new Intent(socialInboxFragment.N(), SocialChatActivity.class);
                    SocialRoom socialRoom = (SocialRoom) item;
                    // The chat screen receives the room through "ROOM_ID" and "ROOM_TITLE".
                    roomIntent.putExtra("ROOM_ID", socialRoom.getId());
                    roomIntent.putExtra("ROOM_TITLE", socialRoom.getTitle());
                    socialInboxFragment.R(roomIntent, null);
                    return;
                }
                return;
        }
    }

    @Override
    public final void a(Object event) {
        int kind = this.kind;
        o1.a_2 data = (o1.a_2) event;
        switch (kind) {
            case 15:
                o1.h_2 queue = (o1.h_2) this.target;
                // Every event is queued. It is passed on to b right away only when j holds that
                // sentinel value or the event time b is at or after j.
                o1.g_2 entry = new o1.g_2(data.b, e4.j.B(data.a, data.c));
                queue.c.add(entry);
                long limit = queue.j;
                if (limit == -9223372036854775807L || data.b >= limit) {
                    queue.b(entry);
                }
                return;
            default:
                ((F_2) this.target).a(data);
                return;
        }
    }

    @Override
    public final b0_2 g(int fromPosition, Q_2 spec, int[] toPositions) {
        F_2 builder = M3.I_2.m();
        // Builds one M0.g_2 for each index below spec.a. toPositions must hold at least spec.a
        // entries, or the loop throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < spec.a; index++) {
            int position = toPositions[index];
            M0.j owner = (M0.j) this.target;
            builder.a(new M0.g_2(fromPosition, spec, index, owner, position));
        }
        return builder.g();
    }

    @Override
    public final void i(long time, t0.n_2 output) {
        R0.b_2.d(time, output, (J[]) ((q2.w_2) this.target).q);
    }

    /**
     * Receives content committed from an input method and forwards it to the target. Returns true
     * only when the target accepts all of it.
     */
    public final boolean commitContent(R0.M_2 inputContentInfo, int flags, Bundle bundle) {
        O.c_2 builder;
        // On API 25 and later, when flag bit 1 is set, permission is requested before any content
        // is read. A failed request rejects the commit.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((T.g_2) inputContentInfo.q).a();
            } catch (Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((T.g_2) inputContentInfo.q).f();
            // The extras are copied before the content info is added, so the caller's bundle is
            // never changed.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ClipData clipData = new ClipData(((T.g_2) inputContentInfo.q).e(), new ClipData.Item(((T.g_2) inputContentInfo.q).k()));
        // API 31 and later use the first builder type and older versions use O.d. Both receive the
        // same clip and the same source value, 2.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new L_2(clipData, 2);
        } else {
            O.d compatBuilder = new O.d();
            builder = compatBuilder;
            compatBuilder.q = clipData;
            compatBuilder.r = 2;
        }
        builder.q(((T.g_2) inputContentInfo.q).b());
        builder.p(bundle);
        // A null return from P_2.h means nothing was left over, which is reported as success. Any
        // remainder reports failure.
        return P_2.h((o.v_2) this.target, builder.d()) == null;
    }

    @Override
    public final long c(long time) {
        R0.v_2 timing = (R0.v_2) this.target;
        // Scales time by e, divides by 1,000,000 and clamps the result to 0 through j - 1. With e
        // = 48000 and time = 500000 the result is 24000. If j is 10000, it becomes 9999.
        return t0.t_2.j((timing.e * time) / 1000000L, 0L, timing.j - 1L);
    }

    @Override
    public final int d(Object candidate) {
        q_2 option = (q_2) candidate;
        q0.n_2 spec = (q0.n_2) this.target;
        String specKey = spec.n;
        String optionKey = option.b;
        // An option matches when its key equals spec.n or the key from B_2.b(spec), and c(spec,
        // false) also accepts it. The result is 1 on a match and 0 otherwise.
        if (!optionKey.equals(specKey) && !optionKey.equals(B_2.b(spec))) {
            return 0;
        }
        if (!option.c(spec, false)) {
            return 0;
        }
        return 1;
    }

    /**
     * Only target is kept, and the other arguments are ignored. Kind is fixed at 28, which b()
     * handles in its default branch.
     */
    public MultiCallback(y0.a_2 owner, J0.w_2 source, J0.B_2 target, IOException error, boolean flag) {
        this.kind = 28;
        this.target = target;
    }

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The owner is ignored; this behaves exactly like the two-argument constructor.
     */
    public MultiCallback(y0.a_2 owner, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
