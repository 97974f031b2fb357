/*
 * Keeps a cache of EPG programs as JSON Lines, one program object per line, in a file named
 * epg_cache.jsonl under the app's files directory. parseProgram and toJson convert between
 * EpgProgram and a JSONObject using the same seven keys. readCache streams the file line by line,
 * handing each line to ItemFilterLambda kind 0, which parses it with parseProgram or yields null.
 * Lines that fail to parse are dropped, so one bad line does not spoil the rest of the read.
 */
package app.epg;

import com.example.aiiptvviewer.data.model.EpgProgram;
import com.example.aiiptvviewer.ui.live.LiveGuideActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class EpgCache {
    public static final java.lang.Object LOCK = new java.lang.Object();
    public final File cacheFile;

    public EpgCache(LiveGuideActivity liveGuideActivity) {
        // The path comes from the application context rather than the activity, so it names the
        // same file for every activity that builds a cache.
        cacheFile = new File(liveGuideActivity.getApplicationContext().getFilesDir(), "epg_cache.jsonl");
    }

    /**
     * Absent keys fall back to defaults: both channel fields become empty strings, programTitle
     * becomes "Program", description "", source "Cache", and both times 0. For example,
     * {"channelStableKey":"a","startTimeMs":5} gives key "a", title "", program "Program", start
     * 5, end 0, source "Cache".
     */
    public static EpgProgram parseProgram(JSONObject json) {
        String stableKey = json.optString("channelStableKey");
        Intrinsics.checkNotNullExpressionValue(stableKey, "optString(...)");
        String title = json.optString("channelTitle");
        Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
        String program = json.optString("programTitle", "Program");
        Intrinsics.checkNotNullExpressionValue(program, "optString(...)");
        String desc = json.optString("description", "");
        Intrinsics.checkNotNullExpressionValue(desc, "optString(...)");
        long start = json.optLong("startTimeMs", 0);
        long end = json.optLong("endTimeMs", 0);
        String src = json.optString("source", "Cache");
        Intrinsics.checkNotNullExpressionValue(src, "optString(...)");
        return new EpgProgram(stableKey, title, program, desc, start, end, src);
    }

    /**
     * Writes exactly the keys parseProgram reads, so a program written here and read back keeps
     * all seven fields.
     */
    public static JSONObject toJson(EpgProgram program) throws JSONException {
        JSONObject json = new JSONObject().put("channelStableKey", program.getChannelStableKey()).put("channelTitle", program.getChannelTitle()).put("programTitle", program.getProgramTitle()).put("description", program.getDescription()).put("startTimeMs", program.getStartTimeMs()).put("endTimeMs", program.getEndTimeMs()).put("source", program.getSource());
        Intrinsics.checkNotNullExpressionValue(json, "put(...)");
        return json;
    }

    public final List readCache() {
        try {
            File file = this.cacheFile;
            // A missing file gives an empty list, and the file is not created.
            if (!file.exists()) {
                return EmptyList.INSTANCE;
            }
            Charset charset = Charsets.UTF_8;
            // Lines are decoded as UTF-8 through an 8192-character buffer.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset), 8192);
            List programs;
            try {
                // The lambda returns null for any line that does not parse, and mapNotNull
                // discards those nulls. toList drains the lazy sequence fully before the reader is
                // closed.
                programs = SequencesKt.toList(SequencesKt.mapNotNull(TextStreamsKt.lineSequence(bufferedReader), new ItemFilterLambda(this, 0)));
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    // The read error is rethrown after the reader is closed; if closing also
                    // fails, closeFinally attaches that failure to the original error as a
                    // suppressed exception.
                    CloseableKt.closeFinally(bufferedReader, error);
                }
            }
            // On success the reader is closed with no pending cause, so any close failure
            // propagates by itself.
            CloseableKt.closeFinally(bufferedReader, null);
            return programs;
        } catch (Throwable thrown) {
            // I/O errors such as an unreadable file reach the caller unchecked, even though the
            // method declares no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
