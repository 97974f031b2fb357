/*
 * Keeps a persistent queue of outbox records as JSON lines in sync_outbox.jsonl under the app's
 * files directory. enqueue, remove and incrementAttempts each read the whole file, build a new
 * list and rewrite it through writeAll while holding the static lock, so their read-modify-write
 * cycles do not interleave within the process. readAll turns each line into an OutboxRecord and
 * drops lines its mapper rejects. writeAll writes a temporary sibling file and then moves it over
 * the real file.
 */
package app.sync;

import android.content.Context;

import app.prefs.RuleEvaluator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncOutbox {
    /**
     * Static, so every instance shares one lock for the same file, even instances built from
     * different contexts.
     */
    public static final Object lock = new Object();
    public final File file;

    public SyncOutbox(final Context context) {
        this.file = new File(context.getApplicationContext().getFilesDir(), "sync_outbox.jsonl");
    }

    public final void enqueue(final String kind, final JSONObject payload) {
        try {
            synchronized (SyncOutbox.lock) {
                final String existingId = payload.optString("eventId");
                // A missing or blank eventId is replaced by a random UUID, which is written into
                // the caller's payload before the payload is serialized.
                final String eventId = StringsKt.isBlank(existingId) ? UUID.randomUUID().toString() : existingId;
                payload.put("eventId", eventId);
                final String serialized = payload.toString();
                final long createdAt = System.currentTimeMillis();
                final OutboxRecord record = new OutboxRecord(0, createdAt, eventId, kind, serialized);
                final List records = this.readAll();
                final ArrayList kept = new ArrayList();
                // Any existing record with the same id is dropped, so re-enqueuing an event
                // replaces it, moves it to the end and resets its attempts to zero.
                for (final Object o : records) {
                    if (!((OutboxRecord) o).id.equals(eventId)) {
                        kept.add(o);
                    }
                }
                // Only the newest 1000 records are kept: with 1000 already stored, adding one
                // drops the oldest.
                this.writeAll(CollectionsKt.takeLast(CollectionsKt.plus(kept, record), 1000));
            }
        } catch (final Throwable e) {
            // Any failure, checked or not, propagates to the caller unwrapped.
            throw sneakyThrow(e);
        }
    }

    public final void remove(final String id) throws IOException, JSONException {
        synchronized (SyncOutbox.lock) {
            final List records = this.readAll();
            final ArrayList kept = new ArrayList();
            for (final Object o : records) {
                if (!((OutboxRecord) o).id.equals(id)) {
                    kept.add(o);
                }
            }
            // If no record matches, the same list is written back unchanged.
            this.writeAll(kept);
        }
    }

    public final void incrementAttempts(final String id) throws IOException, JSONException {
        synchronized (SyncOutbox.lock) {
            final List records = this.readAll();
            final ArrayList updated = new ArrayList(records.size());
            // Order is preserved; only the matching record is rebuilt, with attempts plus one.
            for (final Object o : records) {
                OutboxRecord record = (OutboxRecord) o;
                if (record.id.equals(id)) {
                    record = new OutboxRecord(record.attempts + 1, record.createdAt, record.id, record.kind, record.payload);
                }
                updated.add(record);
            }
            this.writeAll(updated);
        }
    }

    /**
     * Takes no lock itself; the mutating methods call it while holding the lock.
     */
    public final List<OutboxRecord> readAll() throws FileNotFoundException {
        if (!this.file.exists()) {
            // A missing file means an empty queue, not an error.
            return Collections.emptyList();
        }
        final Charset charset = Charsets.UTF_8;
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(this.file), charset), 8192);
        final List<OutboxRecord> list;
        try {
            // Reads line by line; mapNotNull drops any line that the RuleEvaluator mapper turns
            // into null.
            list = SequencesKt.toList(SequencesKt.mapNotNull(TextStreamsKt.lineSequence(bufferedReader), new RuleEvaluator(23)));
        } catch (final Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(bufferedReader, e);
            }
        }
        CloseableKt.closeFinally(bufferedReader, null);
        return list;
    }

    public final void writeAll(final List<OutboxRecord> list) throws IOException, JSONException {
        // Writing to a .tmp sibling first leaves the main file untouched until the whole list has
        // been written.
        final File file = new File(this.file.getParentFile(), this.file.getName() + ".tmp");
        final Charset charset = Charsets.UTF_8;
        final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charset), 8192);
        try {
            for (final Object o : list) {
                final OutboxRecord outboxRecord = (OutboxRecord) o;
                // payload is stored as a string value, so each stored line nests the serialized
                // JSON as text.
                bufferedWriter.append(new JSONObject().put("id", outboxRecord.id).put("kind", outboxRecord.kind).put("payload", outboxRecord.payload).put("createdAt", outboxRecord.createdAt).put("attempts", outboxRecord.attempts).toString());
                bufferedWriter.newLine();
            }
        } catch (final Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(bufferedWriter, e);
            }
        }
        CloseableKt.closeFinally(bufferedWriter, null);
        if (file.renameTo(this.file)) {
            return;
        }
        // If the rename fails, the temp file is copied over the real file and then deleted.
        FilesKt.copyTo(file, this.file, true, 8192);
        file.delete();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
