/*
 * Bundles many small one-argument functions in one class; the kind chosen at construction picks
 * the conversion invoke(Object) applies. The input must have the type that kind casts to, or a
 * ClassCastException follows. Kinds cover byte-to-hex formatting, reading String preference
 * values, trimming and blank tests on strings, IptvItem title, key and type checks, and
 * network-interface filtering. Any exception, checked ones included, leaves unchanged through
 * sneakyThrow.
 */
package app.notes.draft;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

import com.example.aiiptvviewer.data.model.ContentType;
import com.example.aiiptvviewer.data.model.IptvItem;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

public final class NoteMapFunction implements Function1<Object, Object>, Function0<Object> {

   // Selects which mapping this instance applies.
   public final int kind;


   public NoteMapFunction(int kind) {
      this.kind = kind;
   }

   // Kind 11 is the no-argument form: a callback that returns Unit.
   @Override
   public final Object invoke() {
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object input) {
      try {
         switch(this.kind) {
         case 0: {
            Byte value = (Byte)input;
            // Formatter treats a negative Byte as unsigned, so (byte) -1 becomes "ff" rather than
            // "ffffffff", and every byte yields exactly two digits. Kind 2 below does the same.
            return String.format("%02x", Arrays.copyOf(new Object[]{value}, 1));
         }
         case 1: {
            Map.Entry entry = (Map.Entry)input;
            Object value = entry.getValue();
            // Returns null for non-String values so callers can drop them.
            return value instanceof String ? (String)value : null;
         }
         case 2: {
            Byte value = (Byte)input;
            return String.format("%02x", Arrays.copyOf(new Object[]{value}, 1));
         }
         case 3: {
            IptvItem item = (IptvItem)input;
            // Kotlin's trim strips every character that Char.isWhitespace accepts, not only ASCII
            // spaces.
            return StringsKt.trim(item.getTitle()).toString();
         }
         case 4: {
            String text = (String)input;
            // True when the text has any non-whitespace character; an empty or all-space string
            // gives false.
            return !StringsKt.isBlank(text);
         }
         case 5: {
            String text = (String)input;
            return text.toLowerCase(Locale.ROOT);
         }
         case 6: {
            MatchResult match = (MatchResult)input;
            return match.getValue();
         }
         case 7: {
            String text = (String)input;
            return StringsKt.trim(text).toString();
         }
         case 8: {
            String text = (String)input;
            // Tests length only, so a string of spaces passes, unlike kind 4. Kind 10 behaves the
            // same.
            return text.length() > 0;
         }
         case 9: {
            String text = (String)input;
            return StringsKt.trim(text).toString();
         }
         case 10: {
            String text = (String)input;
            return text.length() > 0;
         }
         case 11:
            return Unit.INSTANCE;
         case 12: {
            IptvItem item = (IptvItem)input;
            return item.getContentType() != ContentType.ACTION;
         }
         case 13: {
            IptvItem item = (IptvItem)input;
            return item.getStableKey();
         }
         case 14: {
            NetworkInterface networkInterface = (NetworkInterface)input;
            // Keeps interfaces that are up and are not loopback. isUp can throw SocketException,
            // which leaves through sneakyThrow.
            return networkInterface.isUp() && !networkInterface.isLoopback();
         }
         case 15: {
            Enumeration<InetAddress> addresses = ((NetworkInterface)input).getInetAddresses();
            ArrayList list = Collections.list(addresses);
            // Collections.list copies the enumeration into a list first, so the returned sequence
            // can be iterated more than once.
            return CollectionsKt.asSequence(list);
         }
         // Every kind not listed above lands here. The entry's value must be a Number.
         default: {
            Map.Entry holder = (Map.Entry)input;
            // For example, a value of 3 gives true, while 0 or -1 gives false; a null value throws
            // NullPointerException.
            return ((Number)holder.getValue()).intValue() > 0;
         }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
