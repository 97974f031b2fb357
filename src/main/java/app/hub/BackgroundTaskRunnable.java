/*
 * Runs one of several small jobs chosen by kind, casting payload to the type that job needs: a
 * short identifier from a client's server URL and username, screen refreshes, a hop from the
 * discovery picker to the deck, a fully-drawn report, and the local web server's socket work. Kind
 * 5 runs the accept loop and starts a new instance with kind 6 for each accepted socket, which the
 * default branch serves and closes. Any throwable, checked or not, leaves invoke unchanged through
 * rethrowUnchecked.
 */
package app.hub;

import android.content.Intent;
import android.util.Log;

import com.example.aiiptvviewer.ui.admin.AdminDashboardActivity;
import com.example.aiiptvviewer.ui.discover.DiscoveryDeckActivity;
import com.example.aiiptvviewer.ui.discover.DiscoverySessionPickerActivity;
import com.example.aiiptvviewer.ui.social.SocialPeopleActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.prefs.RuleEvaluator;
import app.server.LocalWebServer;
import app.activity.BaseActivity;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class BackgroundTaskRunnable implements Function0 {
   /**
    * Picks the branch in invoke; any value outside 0 to 5, such as the 6 used for client sockets,
    * reaches the default branch.
    */
   public final int kind;
   /**
    * Must match the kind, since each branch casts it; a mismatched pair throws ClassCastException
    * when invoke runs.
    */
   public final Object payload;

   public BackgroundTaskRunnable(Object payloadObj, int type) {
      this.kind = type;
      this.payload = payloadObj;
   }

   @Override
   public final Object invoke() {
      try {
         Unit unit = Unit.INSTANCE;
         Object payload = this.payload;
         switch(this.kind) {
         case 0: {
            XtreamApiClient client = (XtreamApiClient)payload;
            String serverUrl = StringsKt.trimEnd(StringsKt.trim(client.credentials.getServerUrl()).toString(), '/');
            Locale locale = Locale.ROOT;
            String normalizedUrl = serverUrl.toLowerCase(locale);
            String normalizedUser = StringsKt.trim(client.credentials.getUsername()).toString().toLowerCase(locale);
            String key = normalizedUrl + "|" + normalizedUser;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = key.getBytes(Charsets.UTF_8);
            byte[] hash = digest.digest(bytes);
            // Hex-encoded SHA-256 of "url|user", shortened to 20 characters
            return StringsKt.take(ArraysKt.joinToString(hash, "", "", "", -1, "...", new RuleEvaluator(22)), 20);
         }
         case 1: {
            AdminDashboardActivity activity = (AdminDashboardActivity)payload;
            activity.reloadDashboard();
            activity.reloadLists();
            return unit;
         }
         case 2: {
            DiscoverySessionPickerActivity activity = (DiscoverySessionPickerActivity)payload;
            // Opens the deck with fixed broad settings for content type, mode and familiarity,
            // then finishes the picker so it leaves the back stack.
            Intent intent = (new Intent(activity, DiscoveryDeckActivity.class)).putExtra("discovery_content_type", "any").putExtra("discovery_mode", "any").putExtra("discovery_familiarity", "balanced");
            activity.startActivity(intent);
            activity.finish();
            return unit;
         }
         case 3:
            ((BaseActivity)payload).reportFullyDrawn();
            return null;
         case 4: {
            ((SocialPeopleActivity)payload).refreshList();
            return unit;
         }
         case 5: {
            ServerSocket serverSocket = (ServerSocket)payload;
            // Accept loop: hands every client to its own worker until the server is stopped
            while(true) {
               // Read before each accept, so clearing it ends the loop once the pending accept
               // returns or fails.
               AtomicBoolean running = LocalWebServer.running;
               if(!running.get()) {
                  return unit;
               }

               try {
                  Socket clientSocket = serverSocket.accept();
                  // Starts at once on a non-daemon thread with default priority; kind 6 sends the
                  // socket to the default branch, so one slow client does not hold up the loop.
                  ThreadsKt.thread(true, false, null, "android-hosted-webserver-client", -1, new BackgroundTaskRunnable(clientSocket, 6));
               } catch (Exception e) {
                  // An accept failure is logged only while the flag is still set; either way the
                  // loop goes on and rechecks the flag.
                  if(running.get()) {
                     Log.w("AndroidHostedWebServer", "Local webserver accept failed", e);
                  }
               }
            }
         }
         default: {
            Socket socket = (Socket)payload;
            try {
               LocalWebServer.INSTANCE.handleRequest(socket);
            } catch (Throwable failure) {
               // closeFinally closes the socket and attaches any close error as suppressed to the
               // original failure, which is then rethrown; the line after closes it on success.
               CloseableKt.closeFinally(socket, failure);
               throw failure;
            }
            CloseableKt.closeFinally(socket, null);
            return unit;
         }
         }
      } catch (Throwable thrown) {
         // Passes the throwable on unwrapped, so callers see the original type, including checked
         // exceptions.
         throw rethrowUnchecked(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased at run time, so nothing is checked; the method always throws and
      // its RuntimeException return type only lets callers write throw.
      throw (T) thrown;
   }
}
