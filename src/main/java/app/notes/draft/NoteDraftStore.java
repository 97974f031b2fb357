/*
 * Keeps note drafts as JSON strings in the preference file opened through SecurePreferences. Each
 * key is a SHA-256 hex of the account scope, an underscore, and the note id. listDrafts filters
 * entries by that hashed prefix and parses each one; deleteDraft rebuilds the same key. Entries
 * stored under keys not built by draftKey are invisible to both.
 */
package app.notes.draft;

import app.ai.sync.ItemComparator;
import app.prefs.SecurePreferences;

import kotlin.ResultKt;
import kotlin.text.Charsets;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.aiiptvviewer.ui.notes.NotesActivity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class NoteDraftStore {

   public final SharedPreferences prefs;


   public NoteDraftStore(NotesActivity activity) {
      Context context = activity.getApplicationContext();
      this.prefs = SecurePreferences.open(context, "notes_local_drafts_v1");
   }

   public static String draftKey(String accountScope, String id) {
      // The hash is always 64 hex characters followed by the underscore, so one scope's prefix can
      // never be a prefix of another scope's key. Example result: "<64 hex>_note-1".
      return hashScope(accountScope) + "_" + id;
   }

   /**
    * Returns null for null input, unparsable JSON, or a missing id. A missing title or body
    * becomes an empty string, and a missing revision or savedAt becomes 0.
    */
   public static NoteDraft parseDraft(String json) {
      Object result;
      try {
         if(json == null) {
            return null;
         }

         JSONObject object = new JSONObject(json);
         String id = object.getString("id");
         String title = object.optString("title");
         String body = object.optString("body");
         result = new NoteDraft(object.optInt("baseRevision"), object.optLong("savedAt"), id, title, body);
      } catch (Throwable error) {
         result = ResultKt.createFailure(error);
      }

      Object draft = result;
      // The catch stores a Result failure in place of a draft; this check turns every parse error
      // into null.
      if(result instanceof kotlin.Result.Failure) {
         draft = null;
      }

      return (NoteDraft)draft;
   }

   public static String hashScope(String scope) {
      String hex;
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         // Hashes the UTF-8 bytes, and each of the 32 digest bytes becomes two lowercase hex
         // digits through kind 2.
         byte[] bytes = scope.getBytes(Charsets.UTF_8);
         bytes = digest.digest(bytes);
         StringBuilder hexDigits = new StringBuilder();
         NoteMapFunction toHex = new NoteMapFunction(2);
         for (byte b : bytes) {
            hexDigits.append(toHex.invoke(b));
         }
         hex = hexDigits.toString();
      } catch (Throwable error) {
         // A missing algorithm is rethrown unchecked, so callers get no fallback value.
         throw sneakyThrow(error);
      }

      return hex;
   }

   public final List listDrafts(String accountScope) {
      String scopeHash = hashScope(accountScope);
      String prefix = scopeHash + '_';
      // The entries of this scope, their String values parsed (malformed ones dropped), newest
      // saved first.
      ArrayList<NoteDraft> drafts = new ArrayList<>();
      NoteMapFunction stringValue = new NoteMapFunction(1);
      // A non-String value under a matching key maps to null, parseDraft then returns null, and
      // the entry is skipped.
      for (Map.Entry<String, ?> entry : this.prefs.getAll().entrySet()) {
         if (!entry.getKey().startsWith(prefix)) continue;
         NoteDraft draft = parseDraft((String) stringValue.invoke(entry));
         if (draft != null) drafts.add(draft);
      }
      drafts.sort(new ItemComparator(10));
      return drafts;
   }

   public final void deleteDraft(String accountScope, String id) {
      this.prefs.edit().remove(draftKey(accountScope, id)).apply();
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
