/*
 * Shows the Hub's people as sections in one vertical container, which refreshList rebuilds from
 * three in-memory lists: friendships, suggested users and blocked users. Without sync credentials,
 * onCreate only shows a message. Otherwise loadSocialData launches a LoadPeopleTask on the
 * lifecycle scope. The search field's editor action and every row button hand their work to small
 * listener or action objects that carry this activity, a user or friendship, and a code.
 * confirmUnblock and reportUser build dialogs whose buttons hand off their work in the same way.
 */
package com.example.aiiptvviewer.ui.social;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.ai.sync.MultiActionClickListener;
import app.ai.sync.ViewClickListener;
import app.hub.SocialApiClient;
import app.notes.draft.EditorActionListener;
import app.social.BlockUserAction;
import app.social.FriendshipAction;
import app.social.LoadPeopleTask;
import app.social.PeopleUserAction;
import app.social.UserConfirmClickListener;
import app.sync2.SyncConnection;

import com.example.aiiptvviewer.data.model.SocialFriendship;
import com.example.aiiptvviewer.data.model.SocialUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import ui.ButtonStyle;
import ui.EdgeToEdgeActivity;
import ui.Widgets;

/**
 * People on the Hub: incoming friend requests, friends, suggested users and blocked users, with a
 * search field that filters all lists. Rows offer add friend, message, accept/decline, unblock,
 * and a menu to block or report.
 */
public final class SocialPeopleActivity extends EdgeToEdgeActivity {
    public SocialApiClient repository;
    /**
     * The lists start empty, so calling refreshList before any load shows the empty message.
     */
    public List<SocialUser> suggestedUsers = new ArrayList<>();
    public List<SocialFriendship> friends = new ArrayList<>();
    public List<SocialUser> blockedUsers = new ArrayList<>();
    public EditText searchInput;
    public TextView statusView;
    public LinearLayout listContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyncConnection connection = new SyncConnection(this);
        this.repository = new SocialApiClient(connection);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 30), Widgets.dpToPx(this, 48), Widgets.dpToPx(this, 30));
        root.setBackgroundColor(Color.rgb(5, 7, 6));
        root.addView(Widgets.createTitleText(this, "PEOPLE"), Widgets.createFullWidthParams());
        root.addView(Widgets.createBodyText(this, "Friends, friend requests and other people on your AIIPTV Hub."), Widgets.createFullWidthParams());
        this.searchInput = Widgets.createEditText(InputType.TYPE_CLASS_TEXT, this, "Search people");
        // The IME action (search, done or enter) filters the lists.
        this.searchInput.setOnEditorActionListener(new EditorActionListener(this, 2));
        root.addView(this.searchInput, Widgets.createFullWidthParams());
        this.statusView = Widgets.createBodyText(this, "Loading people…");
        root.addView(this.statusView, Widgets.createFullWidthParams());
        this.listContainer = new LinearLayout(this);
        this.listContainer.setOrientation(LinearLayout.VERTICAL);
        // The container only wraps its content; the ScrollView below scrolls the whole page,
        // including the title and the search field.
        root.addView(this.listContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        // fillViewport stretches the page to the screen height when the lists are short.
        scrollView.setFillViewport(true);
        scrollView.addView(root);
        setContentView(scrollView);
        // Without credentials nothing is loaded, the lists stay empty, and the status line
        // explains why.
        if (connection.hasSyncCredentials()) {
            loadSocialData();
        } else {
            this.statusView.setText("Connect this device to the AIIPTV Hub in Settings to see people.");
        }
    }

    /** Reloads the three lists from the Hub, then redraws them. */
    public final void loadSocialData() {
        // lifecycleScope cancels the launched task when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadPeopleTask(this));
    }

    /** Redraws the lists, keeping only people whose name or username contains the search text. */
    public final void refreshList() {
        // The query is trimmed and lower-cased with Locale.ROOT, and matches does the same to the
        // names. So " MOVIE " matches a display name that contains "movie".
        String query = this.searchInput.getText().toString().trim().toLowerCase(Locale.ROOT);
        this.listContainer.removeAllViews();
        List<SocialFriendship> incoming = new ArrayList<>();
        List<SocialFriendship> accepted = new ArrayList<>();
        // knownIds collects every friend and blocked id before any search filtering. A friend
        // hidden by the query therefore still never appears among the suggestions.
        Set<String> knownIds = new HashSet<>();
        for (SocialFriendship friendship : this.friends) {
            SocialUser other = friendship.getOtherUser();
            // A friendship without an other user is skipped entirely and adds no id.
            if (other == null) continue;
            knownIds.add(other.getId());
            if (!matches(other, query)) continue;
            // Only pending incoming requests go to Friend requests. Accepted friendships and
            // outgoing pending ones both end up in Friends.
            if (friendship.getStatus().equals("pending") && friendship.getDirection().equals("incoming")) {
                incoming.add(friendship);
            } else {
                accepted.add(friendship);
            }
        }
        List<SocialUser> blocked = new ArrayList<>();
        for (SocialUser user : this.blockedUsers) {
            knownIds.add(user.getId());
            if (matches(user, query)) blocked.add(user);
        }
        List<SocialUser> suggested = new ArrayList<>();
        for (SocialUser user : this.suggestedUsers) {
            if (!knownIds.contains(user.getId()) && matches(user, query)) suggested.add(user);
        }

        // Sections are added in a fixed order and only when non-empty, and each one starts with a
        // header.
        if (!incoming.isEmpty()) {
            addHeader("Friend requests");
            for (SocialFriendship friendship : incoming) {
                LinearLayout row = addUserRow(friendship.getOtherUser(), "wants to be friends");
                addAction(row, "Accept", ButtonStyle.PRIMARY, new FriendshipAction(this, friendship, 0));
                addAction(row, "Decline", ButtonStyle.SECONDARY, new FriendshipAction(this, friendship, 1));
            }
        }
        if (!accepted.isEmpty()) {
            addHeader("Friends");
            for (SocialFriendship friendship : accepted) {
                SocialUser user = friendship.getOtherUser();
                // An outgoing pending request shows "friend request sent" instead of the user's
                // status.
                boolean sent = friendship.getStatus().equals("pending");
                LinearLayout row = addUserRow(user, sent ? "friend request sent" : user.getStatus());
                addAction(row, "Message", ButtonStyle.PRIMARY, new PeopleUserAction(this, user, 4));
                addAction(row, "More", ButtonStyle.SECONDARY, new BlockUserAction(user, this, false));
            }
        }
        if (!suggested.isEmpty()) {
            addHeader("People on this Hub");
            for (SocialUser user : suggested) {
                LinearLayout row = addUserRow(user, user.getStatus());
                addAction(row, "Add friend", ButtonStyle.PRIMARY, new PeopleUserAction(this, user, 3));
                addAction(row, "Message", ButtonStyle.SECONDARY, new PeopleUserAction(this, user, 4));
                addAction(row, "More", ButtonStyle.SECONDARY, new BlockUserAction(user, this, false));
            }
        }
        if (!blocked.isEmpty()) {
            addHeader("Blocked");
            for (SocialUser user : blocked) {
                LinearLayout row = addUserRow(user, "blocked");
                addAction(row, "Unblock", ButtonStyle.SECONDARY, new PeopleUserAction(this, user, 2));
                addAction(row, "More", ButtonStyle.SECONDARY, new BlockUserAction(user, this, true));
            }
        }
        boolean empty = incoming.isEmpty() && accepted.isEmpty() && suggested.isEmpty() && blocked.isEmpty();
        // An empty result reads differently with and without a query, and the query is echoed back
        // in lower case.
        this.statusView.setText(empty ? (query.isEmpty() ? "No other Hub users are available yet." : "No people match \"" + query + "\".") : "Select a person for more.");
        if (!empty) {
            // The first child is always a section header, so child 1 is the first person's row,
            // and focusing it puts the D-pad inside that row.
            this.listContainer.getChildAt(1).requestFocus();
        }
    }

    /**
     * An empty query matches everyone. Otherwise the display name, or the username when there is
     * one, must contain the query.
     */
    private static boolean matches(SocialUser user, String query) {
        if (query.isEmpty()) return true;
        String username = user.getUsername();
        return user.getDisplayName().toLowerCase(Locale.ROOT).contains(query)
                || (username != null && username.toLowerCase(Locale.ROOT).contains(query));
    }

    private void addHeader(String title) {
        // Headers are upper-cased body text with 18 dp of space above and 8 dp below.
        TextView header = Widgets.createBodyText(this, title.toUpperCase(Locale.ROOT));
        header.setPadding(0, Widgets.dpToPx(this, 18), 0, Widgets.dpToPx(this, 8));
        this.listContainer.addView(header, Widgets.createFullWidthParams());
    }

    // A row of the person's name (select for their profile) followed by action buttons.
    private LinearLayout addUserRow(SocialUser user, String detail) {
        LinearLayout row = Widgets.createRow(this);
        // A null or empty detail shows the name alone; otherwise the name and the detail are
        // joined with " · ".
        String label = detail == null || detail.isEmpty() ? user.getDisplayName() : user.getDisplayName() + " · " + detail;
        Button name = new Button(this);
        name.setText(label);
        name.setAllCaps(false);
        Widgets.styleButton(name, ButtonStyle.SECONDARY);
        name.setOnClickListener(new ViewClickListener(this, 3, user));
        // Zero width with weight 1 lets the name button take all the space left over, so the
        // action buttons keep their natural width after it.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout.LayoutParams rowParams = Widgets.createFullWidthParams();
        rowParams.bottomMargin = Widgets.dpToPx(this, 8);
        this.listContainer.addView(row, rowParams);
        return row;
    }

    /**
     * Action buttons are appended after the name in the order of the calls, each 8 dp from the
     * view before it.
     */
    private void addAction(LinearLayout row, String label, ButtonStyle style, app.functional.Supplier action) {
        View button = Widgets.createButton(this, label, style, action);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(Widgets.dpToPx(this, 8));
        row.addView(button, params);
    }

    /** Asks before unblocking; the positive button runs UnblockUserTask. */
    public final void confirmUnblock(SocialUser user) {
        new AlertDialog.Builder(this).setTitle("Unblock " + user.getDisplayName() + "?")
                .setMessage("They will be able to find you and send you social messages again.")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("Unblock", new UserConfirmClickListener(this, user, 0))
                .show();
    }

    /** Offers the report reasons; the chosen one is sent with SendReportTask. */
    public final void reportUser(SocialUser user) {
        // The same array is shown in the dialog and passed to its listener along with the user.
        String[] reasons = {"Harassment or abuse", "Spam or scam", "Privacy or personal information",
                "Copyright or illegal content", "Something else"};
        new AlertDialog.Builder(this).setTitle("Report " + user.getDisplayName())
                .setItems(reasons, new MultiActionClickListener(this, user, reasons, 7))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
