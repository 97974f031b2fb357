/*
 * Keeps each content type's catalog as a JSONL file under the app files directory. A static
 * in-memory list cache, shared by every instance, sits in front of those files, and counts, sync
 * times and ignore sets live in a private SharedPreferences file. Reads go through loadItems,
 * which either serves the cache or parses the file once. Writes go through writeItemsFile, which
 * refreshes the cache and rewrites the file via a temp file. Public readers such as getCount and
 * getAvailableItems first call migrateLegacyItems, so an old single-array "items" preference is
 * split into per-type files before anything is read; ignored stable keys then filter the
 * available, top, and search views.
 */
package app.browse;

import app.media.PlaybackHelper;
import app.ui.layout.SortComparator;
import discovery.ItemComparator;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose: catalog state per content type via JSONL files, an in-memory cache and SharedPreferences.
 * Input dependency: Context and app preferences.
 * Invariants: JSONL lines are written to a temp file that is then moved into place.
 */
public final class CatalogStore {

    // ───── Dedicated catalog store ─────
    public final SharedPreferences prefs;
    /**
     * Directory holding one lowercase "<type>.jsonl" file per content type, plus a ".tmp" sibling
     * while a write is in progress; writeItemsFile creates it on first write.
     */
    public final File cacheDir;

    // ───── In-memory list cache to avoid repeated file reads ─────
    public static final ConcurrentHashMap<ContentType, List<IptvItem>> listCache = new ConcurrentHashMap<>();

    public CatalogStore(@NonNull Context context) {
        Context app = context.getApplicationContext();
        // The prefs file and the directory both come from the application context with fixed
        // names, so every instance points at the same storage, matching the static cache.
        prefs = app.getSharedPreferences("catalog_store", Context.MODE_PRIVATE);
        cacheDir = new File(app.getFilesDir(), "catalog_store");
    }

    /**
     * Clears the cache, the preferences and the files directly inside the store directory.
     */
    public void clear2() {
        // The cache is static, so clearing it affects every instance; it is emptied first so no
        // later read serves lists whose files are about to be deleted.
        listCache.clear();
        prefs.edit().clear().apply();
        if (cacheDir.exists()) {
            // listFiles returns null when the path is not a readable directory, hence the check;
            // only direct children are deleted and the directory itself stays.
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns the stored count, or the size of the loaded list when no count is stored.
     */
    public int getCount(@NonNull ContentType contentType) {
        migrateLegacyItems();
        // -1 marks a missing count; saveCounts stores items.size(), so a stored 0 is returned as
        // is instead of triggering a file load.
        int stored = prefs.getInt("count_" + contentType.name(), -1);
        return stored >= 0 ? stored : loadItems(contentType).size();
    }

    // ───── List file I/O ─────

    /**
     * If the old monolithic {@code items} key exists, split it into per-type
     * files and remove the legacy key. Runs once; safe to call repeatedly.
     */
    public void migrateLegacyItems() {
        try {
            // A missing legacy key is the normal case and returns at once, which keeps the
            // repeated calls from every reader cheap.
            String legacy = prefs.getString("items", null);
            if (legacy == null) return;
            Map<ContentType, List<IptvItem>> grouped = new LinkedHashMap<>();
            JSONArray array = new JSONArray(legacy);
            List<IptvItem> all = new java.util.ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject o = array.optJSONObject(i);
                if (o != null) all.add(PlaybackHelper.fromJson(o));
            }
            List<IptvItem> cleaned = new java.util.ArrayList<>();
            for (IptvItem i : all) {
                // Blank-titled and ACTION items are dropped, the same rule saveItems applies to
                // titles.
                if (!isBlank(i.getTitle()) && i.getContentType() != ContentType.ACTION) cleaned.add(i);
            }
            // Only types that actually have items get a file
            for (IptvItem i : cleaned) {
                // Types and items keep first-seen order; unlike saveItems there is no dedup,
                // sorting or count update here, so getCount falls back to the list size unless a
                // count was stored earlier.
                grouped.computeIfAbsent(i.getContentType(), t -> new java.util.ArrayList<>()).add(i);
            }
            for (Map.Entry<ContentType, List<IptvItem>> entry : grouped.entrySet()) {
                writeItemsFile(entry.getKey(), entry.getValue());
            }
            // The legacy key is removed only after every per-type file is written; a parse failure
            // leaves it in place and escapes unchecked through sneakyThrow, so the next call tries
            // again.
            prefs.edit().remove("items").apply();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public List<IptvItem> loadItems(@NonNull ContentType type) {
        // On a hit the same list object is handed to every caller, so callers must not modify it.
        List<IptvItem> result = listCache.get(type);
        if (result != null) return result;
        File f = new File(cacheDir, type.name().toLowerCase(Locale.ROOT) + ".jsonl");
        // A missing file yields an empty list that is not cached, so the file is checked again on
        // the next call.
        if (!f.exists()) return Collections.emptyList();
        try (BufferedReader br = new BufferedReader(
                new java.io.InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8), 8192)) {
            result = br.lines().filter(l -> !isBlank(l)).map(l -> {
                // A line that fails to parse becomes null and is filtered out, so one corrupt line
                // drops only that item.
                try { return PlaybackHelper.fromJson(new org.json.JSONObject(l)); } catch (Exception ignored) {}
                return null;
            }).filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.toList());
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        // Only a completed read reaches this put; an IOException escapes before the cache is
        // touched.
        listCache.put(type, result);
        return result;
    }

    @NonNull
    public java.util.ArrayList<IptvItem> getAvailableItems() {
        migrateLegacyItems();
        java.util.List<ContentType> types = new java.util.ArrayList<ContentType>();
        // ACTION is excluded from every catalog view; the remaining types load through the cache
        // in enum declaration order.
        for (ContentType t : ContentType.values()) if (t != ContentType.ACTION) types.add(t);
        java.util.ArrayList<IptvItem> all = new java.util.ArrayList<IptvItem>();
        for (ContentType t : types) all.addAll(loadItems(t));
        // The merged server and local ignore set is read once per call and checked per item by
        // stable key.
        Set<String> ignored = getIgnoredStableKeys();
        java.util.ArrayList<IptvItem> result = new java.util.ArrayList<IptvItem>();
        for (IptvItem i : all) if (!ignored.contains(i.getStableKey())) result.add(i);
        return result;
    }

    @NonNull
    public java.util.ArrayList<IptvItem> getAvailableItemsOfType(@NonNull ContentType contentType) {
        migrateLegacyItems();
        List<IptvItem> items = loadItems(contentType);
        Set<String> ignored = getIgnoredStableKeys();
        java.util.ArrayList<IptvItem> result = new java.util.ArrayList<IptvItem>();
        for (IptvItem i : items) if (!ignored.contains(i.getStableKey())) result.add(i);
        return result;
    }

    // ───── Ignore (string sets in SharedPreferences) ─────

    public void ignoreItemLocally(@NonNull IptvItem item) {
        // The set from getStringSet is copied before editing, since SharedPreferences must not
        // have its returned instance modified, and putting a new set is what persists the change.
        Set<String> stored = prefs.getStringSet("local_ignored_stable_keys", Collections.emptySet());
        Set<String> ignored = new LinkedHashSet<>(stored != null ? stored : Collections.<String>emptySet());
        // Adding a key already present leaves the LinkedHashSet unchanged, so ignoring twice
        // stores one entry.
        ignored.add(item.getStableKey());
        prefs.edit().putStringSet("local_ignored_stable_keys", ignored).apply();
    }

    public void unignoreItemLocally(@NonNull IptvItem item) {
        Set<String> stored = prefs.getStringSet("local_ignored_stable_keys", Collections.emptySet());
        Set<String> ignored = new LinkedHashSet<>(stored != null ? stored : Collections.<String>emptySet());
        // Only the local set changes; a key also listed in server_ignored_stable_keys stays
        // ignored.
        ignored.remove(item.getStableKey());
        prefs.edit().putStringSet("local_ignored_stable_keys", ignored).apply();
    }

    public List<IptvItem> getIgnoredItems() {
        migrateLegacyItems();
        Set<String> ignored = getIgnoredStableKeys();
        java.util.List<ContentType> types = new java.util.ArrayList<ContentType>();
        for (ContentType t : ContentType.values()) if (t != ContentType.ACTION) types.add(t);
        java.util.ArrayList<IptvItem> all = new java.util.ArrayList<IptvItem>();
        for (ContentType t : types) all.addAll(loadItems(t));
        java.util.ArrayList<IptvItem> result = new java.util.ArrayList<IptvItem>();
        for (IptvItem i : all) if (ignored.contains(i.getStableKey())) result.add(i);
        // Ignored items are returned sorted by the comparator rather than in type order.
        return result.stream().sorted(new SortComparator(17)).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Server-ignored keys followed by locally ignored keys.
     */
    public LinkedHashSet<String> getIgnoredStableKeys() {
        Set<String> server = prefs.getStringSet("server_ignored_stable_keys", Collections.emptySet());
        // Server keys come first in iteration order; local keys already present are merged, not
        // repeated.
        LinkedHashSet<String> result = new LinkedHashSet<>(server != null ? server : Collections.<String>emptySet());
        Set<String> local = prefs.getStringSet("local_ignored_stable_keys", Collections.emptySet());
        result.addAll(local != null ? local : Collections.<String>emptySet());
        return result;
    }

    // ───── Top items ─────

    public List<IptvItem> getTopItems(@NonNull ContentType contentType) {
        // Filters the ignore-aware full catalog instead of loading one type's file, then sorts and
        // keeps at most 30 items.
        return getAvailableItems().stream()
                .filter(i -> i.getContentType() == contentType)
                .sorted(new ItemComparator(new SortComparator(18), 7))
                .limit(30).collect(java.util.stream.Collectors.toList());
    }

    // ───── Bulk save ─────

    public void saveItems(@NonNull ContentType contentType, @NonNull List<IptvItem> items) {
        migrateLegacyItems();
        // Items of another content type or with blank titles are dropped, so a mixed list can be
        // passed in.
        List<IptvItem> filtered = items.stream()
                .filter(i -> !isBlank(i.getTitle()) && i.getContentType() == contentType)
                .collect(java.util.stream.Collectors.toList());
        Map<String, IptvItem> deduped = new LinkedHashMap<>(filtered.size());
        // A later item with the same stable key replaces the earlier one but keeps its position;
        // for example, keys A, B, A leave two entries, with A holding the third item.
        for (IptvItem item : filtered) deduped.put(item.getStableKey(), item);
        List<IptvItem> sorted = deduped.values().stream().sorted(new ItemComparator(new SortComparator(19), 8))
                .collect(java.util.stream.Collectors.toList());

        // File and cache are written before counts, so a failed write throws and the previous
        // counts stay in place.
        writeItemsFile(contentType, sorted);
        saveCounts(contentType, sorted);
    }

    /**
     * Stores the current time as last sync and last refresh attempt.
     */
    public void markSynced(@NonNull ContentType contentType) {
        // One timestamp feeds both keys, so last sync and last refresh attempt are equal after
        // this call.
        long now = System.currentTimeMillis();
        prefs.edit()
                .putLong("last_sync_" + contentType.name(), now)
                .putLong(lastRefreshAttemptKey(contentType), now)
                .apply();
    }

    // ───── Search ─────

    public List<IptvItem> search(@NonNull String query) {
        // Splits on single spaces only, so tabs stay inside a term; runs of spaces give empty
        // pieces that the blank filter removes. For example, "  Star  Wars" gives [star, wars].
        List<String> terms = java.util.Arrays.stream(query.toLowerCase(java.util.Locale.ROOT).split(" "))
                .map(String::trim)
                .filter(s -> !isBlank(s))
                .collect(java.util.stream.Collectors.toList());
        // A query with no terms returns an empty list instead of the whole catalog.
        if (terms.isEmpty()) return Collections.emptyList();

        return getAvailableItems().stream()
                .filter(item -> {
                    // One lowercase haystack per item is built from the title, description and
                    // optional fields, with Objects.toString mapping nulls in the optional fields
                    // to empty strings.
                    String hay = (item.getTitle() + " "
                            + item.getDescription() + " "
                            + Objects.toString(item.getCategoryName(), "") + " "
                            + Objects.toString(item.getYear(), "") + " "
                            + String.join(" ", item.getGenres()) + " "
                            + Objects.toString(item.getSourceLabel(), "") + " "
                            + Objects.toString(item.getParentSeriesTitle(), "")).toLowerCase(java.util.Locale.ROOT);
                    // Every term must occur somewhere, in any order and possibly mid-word; for
                    // example, "war" matches "Star Wars".
                    for (String term : terms) if (!hay.contains(term)) return false;
                    return true;
                })
                .sorted(new ItemComparator(new ItemComparator(new SortComparator(20), 10), 9))
                .limit(100)
                .collect(java.util.stream.Collectors.toList());
    }

    // ───── Temp-file writes ─────

    public void writeItemsFile(@NonNull ContentType type, @NonNull List<IptvItem> items) {
        List<IptvItem> immutable = items instanceof java.util.List ? items : new java.util.ArrayList<>(items);
        // The cache is updated before the file is written, so readers see the new list even if the
        // write later throws.
        listCache.put(type, immutable);
        // Creates the store directory, including missing parents, on the first write.
        if (!cacheDir.exists()) cacheDir.mkdirs();
        File dest = new File(cacheDir, type.name().toLowerCase(Locale.ROOT) + ".jsonl");
        // The temp file sits beside the destination, so the rename stays inside one directory.
        File tmp = new File(cacheDir, dest.getName() + ".tmp");
        try {
            try (BufferedWriter bw = new BufferedWriter(
                    new java.io.OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8), 8192)) {
                for (IptvItem item : immutable) {
                    bw.append(PlaybackHelper.toJson(item).toString());
                    bw.newLine();
                }
            }
            // Replace the old file with the temp file
            if (dest.exists()) dest.delete();
            // renameTo can return false, for example when the destination could not be removed;
            // the fallback copies the bytes across and then deletes the temp file.
            if (!tmp.renameTo(dest)) {
                // Fallback: copy then delete
                try (FileInputStream in = new FileInputStream(tmp);
                     FileOutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) >= 0) out.write(buffer, 0, read);
                }
                tmp.delete();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void saveCounts(@NonNull ContentType contentType, @NonNull List<IptvItem> items) {
        try {
            // Counts items per category name, with null categories grouped under the empty string;
            // for example, [News, null, News] gives {"":1, News:2}.
            Map<String, Integer> grouped = items.stream()
                    .collect(java.util.stream.Collectors.groupingBy(item -> Objects.toString(item.getCategoryName(), ""),
                            java.util.stream.Collectors.reducing(0, e -> 1, Integer::sum)));
            JSONObject categories = new JSONObject();
            // Copying into a TreeMap writes categories in sorted key order, so the same items
            // always produce the same JSON string.
            for (Map.Entry<String, Integer> entry : new TreeMap<>(grouped).entrySet()) {
                categories.put(entry.getKey(), entry.getValue().intValue());
            }
            SpecialCounts special = summarize(items);
            // All three keys go through one editor and are applied together.
            prefs.edit().putInt("count_" + contentType.name(), items.size())
                    .putString("category_counts_" + contentType.name(), categories.toString())
                    .putString("special_counts_" + contentType.name(),
                            new JSONObject()
                                    .put("recentlyAdded", special.recentlyAdded)
                                    .put("ultraHd", special.ultraHd)
                                    .put("playable", special.playable)
                                    .toString())
                    .apply();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @NonNull
    public static SpecialCounts summarize(@NonNull List<IptvItem> items) {
        // Counts items with any positive added timestamp, with no time window; the isEmpty guards
        // just skip the streams.
        int recentlyAdded = items.isEmpty() ? 0 : (int) items.stream().filter(item -> item.getAddedAtMs() > 0L).count();
        int ultraHd = items.isEmpty() ? 0 : (int) items.stream().filter(item -> {
            String text = String.join(" ",
                    item.getTitle(),
                    Objects.toString(item.getCategoryName(), ""),
                    Objects.toString(item.getSourceLabel(), ""))
                    .toLowerCase(java.util.Locale.ROOT);
            // Substring match on lowercased title, category and source label; for example, "Movie
            // 4K HDR" counts, as does any text containing "2160".
            return text.contains("4k") || text.contains("uhd") || text.contains("2160");
        }).count();
        int playable = items.isEmpty() ? 0 : (int) items.stream().filter(IptvItem::isPlayable).count();
        return new SpecialCounts(recentlyAdded, ultraHd, playable);
    }

    @NonNull
    public static String lastRefreshAttemptKey(@NonNull ContentType contentType) {
        // Shared with markSynced so both use the same key for each type.
        return "last_refresh_attempt_" + contentType.name();
    }

    // True when every character is whitespace or a space separator
    private static boolean isBlank(CharSequence text) {
        // An empty sequence counts as blank; isSpaceChar also catches separators such as the
        // no-break space, which isWhitespace rejects.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) return false;
        }
        return true;
    }

    // Rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception is thrown
        // unchanged; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
