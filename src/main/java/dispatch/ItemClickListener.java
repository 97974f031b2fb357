/*
 * Opens a note row in the editor from the profile's device draft with the same id when one exists,
 * passing true, otherwise from the row's own title and body, passing false. In that second case
 * the revision comes from the matching entry in the activity's notes list.
 */
package dispatch;

import android.view.View;

import app.notes.DraftEntry;
import app.notes.draft.NoteDraft;

import com.example.aiiptvviewer.ui.notes.NotesActivity;

/**
 * A note row of the notes screen (kind 2): opens the note in the editor, from its device draft
 * when one exists (keeping the draft's base revision), otherwise from the Hub copy.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object target;
    public final String noteId;
    public final String title;
    public final String body;
    public final int kind;

    public ItemClickListener(Object target, String noteId, String title, String body, int kind) {
        this.target = target;
        this.noteId = noteId;
        this.title = title;
        this.body = body;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        NotesActivity notes = (NotesActivity) target;
        String scope = notes.profileId;
        // With no profile id the drafts are never consulted, so the Hub copy opens even if a draft
        // exists.
        if (scope != null) {
            for (Object element : notes.drafts.listDrafts(scope)) {
                NoteDraft draft = (NoteDraft) element;
                if (draft.id.equals(noteId)) {
                    // The first draft with a matching id wins, and its title and body replace the
                    // row's.
                    notes.openEditor(noteId, draft.title, draft.body, draft.baseRevision, true);
                    return;
                }
            }
        }
        int revision = 0;
        // There is no break, so the last entry with a matching id sets the revision; with no match
        // it stays 0.
        for (Object element : notes.notes) {
            DraftEntry entry = (DraftEntry) element;
            if (entry.id.equals(noteId)) {
                revision = entry.revision;
            }
        }
        notes.openEditor(noteId, title, body, revision, false);
    }
}
