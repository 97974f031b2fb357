// Library code that R8 merged or inlined into DiscoveryRequestBuilder (first commit), moved here verbatim.
// The real libraries serve these roles; this file is kept out of the build (build/not-compiling.txt).

// DiscoveryRequestBuilder, first-commit lines 10-15
import I3.p_2;

import I4.r_2;

import Y3.o_2;


// DiscoveryRequestBuilder, first-commit lines 17-19
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;

// DiscoveryRequestBuilder, first-commit lines 92-99
   }

   @Override
   public int a(long timeUs) {
      long[] times = (long[])this.method;
      int index = t_2.a(times, timeUs, false);
      // -1 when the index reaches the end of the event-time array.
      return index >= times.length ? -1 : index;

// DiscoveryRequestBuilder, first-commit lines 173-280
   /**
    * Image cues come first. Text cues follow in ascending region-key order, because regionOutputs
    * is a TreeMap.
    */
   @Override
   public List e(long timeUs) {
      u1.c_2 root = (u1.c_2)this.source;
      ArrayList imageCues = new ArrayList<>();
      root.g(timeUs, root.h, imageCues);
      TreeMap regionOutputs = new TreeMap<>();
      root.i(timeUs, false, root.h, regionOutputs);
      HashMap regions = (HashMap)this.body;
      root.h(timeUs, (Map)this.client, regions, root.h, regionOutputs);
      ArrayList cues = new ArrayList<>();
      Iterator imageIterator = imageCues.iterator();

      while(imageIterator.hasNext()) {
         Pair pair = (Pair)imageIterator.next();
         String encoded = (String)((HashMap)this.headers).get(pair.second);
         // An image with no encoded data in the image map yields no cue.
         if (encoded != null) {
            byte[] bytes = Base64.decode(encoded, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            u1.f region = (u1.f)regions.get(pair.first);
            // Every region id produced for this time must exist in regions, or this throws
            // NullPointerException.
            region.getClass();
            cues.add(new s0.b_2(null, null, null, bitmap, region.c, 0, region.e, region.b, 0, Integer.MIN_VALUE, -3.4028235E38F, region.f, region.g, false, -16777216, region.j, 0.0F));
         }
      }

      Iterator outputIterator = regionOutputs.entrySet().iterator();

      while(outputIterator.hasNext()) {
         Map.Entry entry = (Map.Entry)outputIterator.next();
         u1.f region = (u1.f)regions.get(entry.getKey());
         region.getClass();
         s0.a_2 cueBuilder = (s0.a_2)entry.getValue();
         CharSequence text = cueBuilder.a;
         text.getClass();
         SpannableStringBuilder builder = (SpannableStringBuilder)text;

         // Removes the text each span covers, not just the span. The span array is fetched once
         // before any deletion.
         for (u1.a_2 span : builder.getSpans(0, builder.length(), u1.a_2.class)) {
            builder.replace(builder.getSpanStart(span), builder.getSpanEnd(span), "");
         }

         // Collapse runs of spaces into a single space.
         for(int i = 0; i < builder.length(); ++i) {
            if (builder.charAt(i) == ' ') {
               int runStart = i + 1;
               int runEnd = runStart;
               while (runEnd < builder.length() && builder.charAt(runEnd) == ' ') {
                  ++runEnd;
               }

               int extraSpaces = runEnd - runStart;
               if (extraSpaces > 0) {
                  builder.delete(i, extraSpaces + i);
               }
            }
         }

         // Because runs are already collapsed, at most one space can be here, so deleting one
         // character is enough. The same holds for the steps below.
         if (builder.length() > 0 && builder.charAt(0) == ' ') {
            builder.delete(0, 1);
         }

         // Worked order: " a b \n c " becomes "a b \n c ", then "a b \nc ", then "a b \nc", then
         // "a b\nc".
         for(int i = 0; i < builder.length() - 1; ++i) {
            if (builder.charAt(i) == '\n' && builder.charAt(i + 1) == ' ') {
               builder.delete(i + 1, i + 2);
            }
         }

         if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
            builder.delete(builder.length() - 1, builder.length());
         }

         for(int i = 0; i < builder.length() - 1; ++i) {
            if (builder.charAt(i) == ' ' && builder.charAt(i + 1) == '\n') {
               builder.delete(i, i + 1);
            }
         }

         // Only one trailing newline is removed.
         if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.delete(builder.length() - 1, builder.length());
         }

         // Copies the region's placement onto the text cue.
         cueBuilder.e = region.c;
         cueBuilder.f = region.d;
         cueBuilder.g = region.e;
         cueBuilder.h = region.b;
         cueBuilder.l = region.f;
         cueBuilder.k = region.i;
         cueBuilder.j = region.h;
         cueBuilder.p = region.j;
         cues.add(cueBuilder.a());
      }

      return cues;
   }


// DiscoveryRequestBuilder, first-commit lines 328-344
      B4.i_2.e(url, "<this>");
      R4.l_2 urlBuilder = new R4.l_2();
      urlBuilder.d(null, url);
      this.source = urlBuilder.b();
   }

   /**
    * Event times are ascending and distinct because they come from a TreeSet.
    */
   @Override
   public int i() {
      return ((long[])this.method).length;
   }

   @Override
   public long f(int index) {
      return ((long[])this.method)[index];

// DiscoveryRequestBuilder, first-commit lines 395-415
   }

   public DiscoveryRequestBuilder(u1.c_2 root, HashMap styles, HashMap regions, HashMap images) {
      this.kind = 3;
      this.source = root;
      this.body = regions;
      this.headers = images;
      // This is a read-only view, not a copy. Later changes the caller makes to styles still show
      // through.
      this.client = Collections.unmodifiableMap(styles);
      // The TreeSet sorts and deduplicates the times before they are copied into the array.
      TreeSet eventTimes = new TreeSet<>();
      int i = 0;
      root.d(eventTimes, false);
      long[] times = new long[eventTimes.size()];
      Iterator iterator = eventTimes.iterator();
      while (iterator.hasNext()) {
         times[i] = (Long)iterator.next();
         i++;
      }
      this.method = times;
