/*
 * Handles clicks for several widget types, chosen by kind. Kind 0 edits the per-group selection
 * map of a TrackSelectionView and then calls its b(). Kind 1 calls c() or b() on a SearchBar
 * depending on its L field, and kind 2 swaps p0 between 1 and 2 through T. Kind 3 sends the stored
 * Message for the clicked button, if any, and then always sends message 1 to E. Kind 4 calls a(),
 * and any other kind collapses the Toolbar's expanded action view when there is one.
 */
package app.dispatch;

import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.leanback.widget.SearchBar;
import androidx.media3.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.HashMap;

// View click listener; kind selects which view's click it handles.
public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {

            case 0: {
                TrackSelectionView trackClick = (TrackSelectionView) target;
                CheckedTextView check = trackClick.r;
                HashMap<q0.Q_2, q0.S_2> tracks = trackClick.v;
                CheckedTextView disable = trackClick.s;
                // Clicking the r row sets A and clicking the s row clears it, and both empty the
                // map. Any other view is a track row whose tag must be a TrackTag.
                if (view == check){
                    trackClick.A = true;
                    tracks.clear();
                } else if (view == disable){
                    trackClick.A = false;
                    tracks.clear();
                } else {
                    trackClick.A = false;
                    TrackTag toggle = (TrackTag) view.getTag();
                    toggle.getClass();
                    q0.Q_2 towner = toggle.trackGroup.b;
                    int trackToe = toggle.trackIndex;
                    q0.S_2 ow = (q0.S_2) tracks.get(towner);
                    if (ow == null) {
                        // When x is false, starting a selection in a new group first drops every
                        // other group, so the map then holds at most one group.
                        if (!trackClick.x && tracks.size() > 0){
                            tracks.clear();
                        }
                        q0.S_2 newOwnership = new q0.S_2(towner, M3.I_2.t(trackToe));
                        tracks.put(towner, newOwnership);
                    } else {
                        ArrayList<Integer> xTracks = new ArrayList<>(ow.b);
                        boolean wasSelected = ((CheckedTextView) view).isChecked();
                        boolean isAuto = trackClick.w && toggle.trackGroup.c;
                        // needsNew decides whether a checked row can be unchecked. For example,
                        // with isAuto false and x false, clicking an already checked track changes
                        // nothing.
                        boolean needsNew = isAuto || (trackClick.x && trackClick.u.size() > 1);
                        if (wasSelected && needsNew){
                            // Integer.valueOf makes remove drop the matching track value rather
                            // than the element at that position.
                            xTracks.remove(Integer.valueOf(trackToe));
                            // An empty list removes the group's entry, so the map never keeps a
                            // group with no tracks.
                            if (xTracks.isEmpty()) {
                                tracks.remove(towner);
                            } else {
                                q0.S_2 nextOwnership = new q0.S_2(towner, xTracks);
                                tracks.put(towner, nextOwnership);
                            }
                        } else if (!wasSelected){
                            // With isAuto the track is appended, so [0] plus 2 gives [0, 2].
                            // Otherwise the group's list is replaced by this one track.
                            if (isAuto) {
                                xTracks.add(trackToe);
                                q0.S_2 nextOwnership = new q0.S_2(towner, xTracks);
                                tracks.put(towner, nextOwnership);
                            } else {
                                q0.S_2 newOwnership = new q0.S_2(towner, M3.I_2.t(trackToe));
                                tracks.put(towner, newOwnership);
                            }
                        }
                    }
                }
                // b() is called after every path, including clicks on the two fixed rows.
                trackClick.b();
                break;
            }

            case 1: {
                SearchBar sb = (SearchBar) target;
                if (sb.L) {
                    sb.c();
                } else {
                    sb.b();
                }
                break;
            }

            case 2: {
                com.google.android.material.datepicker.k_2 ck = (com.google.android.material.datepicker.k_2) target;
                // Only the values 2 and 1 are swapped; any other value of p0 is left unchanged.
                if (ck.p0 == 2) {
                    ck.T(1);
                } else if (ck.p0 == 1) {
                    ck.T(2);
                }
                break;
            }

            case 3: {
                i.d dialog = (i.d) target;
                Message msg = null;
                // A button sends only when its stored message is non-null. Message.obtain copies
                // that message, so the stored one is still there for the next click.
                if (view == dialog.i && dialog.k != null) {
                    msg = Message.obtain(dialog.k);
                } else if (view == dialog.l && dialog.n != null) {
                    msg = Message.obtain(dialog.n);
                } else if (view == dialog.o && dialog.q != null) {
                    msg = Message.obtain(dialog.q);
                }
                if (msg != null) msg.sendToTarget();
                // Sent on every click, even when no button message matched.
                dialog.E.obtainMessage(1, dialog.b).sendToTarget();
                break;
            }

            case 4: {
                ((m.a_2) target).a();
                break;
            }

            default: {
                Toolbar t = (Toolbar) target;
                // When d0 is null there is no item, and the click does nothing.
                n.n_2 item = !(t.d0 == null) ? t.d0.q : null;
                if (item != null) {
                    item.collapseActionView();
                }
                break;
            }

        }

    }
}
