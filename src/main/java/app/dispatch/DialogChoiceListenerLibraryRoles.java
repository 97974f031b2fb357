// Library code that R8 merged or inlined into DialogChoiceListener (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// DialogChoiceListener, first-commit lines 58-89
            // Applies the track dialog's choices only when player.d(29) is true; otherwise the
            // click changes nothing. The disabled flag and the overrides are read from the view at
            // click time.
            case 0: {
                a2.u_2 u = (a2.u_2) target;
                // getClass() makes a null u throw NullPointerException here, before any work is
                // done.
                u.getClass();
                TrackSelectionView trackView = (TrackSelectionView) extra;
                boolean keepDisabled = trackView.getIsDisabled();
                Map<q0.Q_2, q0.S_2> overrides = trackView.getOverrides();
                // The SheetStateSetter's state is reused as the index passed to builder.f and
                // builder.a, so it must match the index the view was built for.
                SheetStateSetter port = (SheetStateSetter) u.r;
                // A chain of casts: u.r must be a SheetStateSetter whose target is an x0.A_2. Any
                // other type throws ClassCastException.
                x0.A_2 player = (x0.A_2) port.target;
                if (player.d(29)) {
                    // The builder is seeded with the result of player.O().
                    M0.i_2 builder = new M0.i_2(player.O());
                    int rend = port.state;
                    // f and a run before any override is added, so the overrides below are put
                    // into the builder last.
                    builder.f(rend, keepDisabled);
                    builder.a(rend);
                    // Each override is keyed by its own o.a, so a later override with the same key
                    // replaces the earlier one.
                    java.util.Iterator<q0.S_2> it = overrides.values().iterator();
                    // An empty map leaves builder.q untouched, so only the f and a calls shape
                    // what player.a0 receives.
                    while (it.hasNext()) {
                        q0.S_2 o = it.next();
                        builder.q.put(o.a, o);
                    }
                    // The finished builder is wrapped in a new M0.j and handed to player.a0 once,
                    // after every override is in.
                    player.a0(new M0.j(builder));
                }
                return;
            }


// DialogChoiceListener, first-commit lines 306-318
                // The current body is saved under the old id before draftId is replaced; saving
                // after the replacement would file it under the new id. With a null body nothing
                // is saved, but the id is still replaced.
                if (n.draftBody != null) {
                    DraftStore drafts = n.drafts;
                    // drafts is needed only when there is a body; with a null body this check is
                    // skipped.
                    if (drafts == null) {
                        B4.i_2.h("drafts");
                        // In Java, throw null throws a NullPointerException. So the draft is not
                        // saved and draftId keeps its old value.
                        throw null;
                    }
                    drafts.save(n.draftBody, editingId);
                }
                /**
                 * A fresh random UUID string, so the new draft gets an id unlikely to collide with
                 * an earlier one.
                 */
                n.draftId = UUID.randomUUID().toString();
                // The remote fields are reset so the next Save is treated as a new item on Hub, as
