/*
 * Writes and reads a parcel as a run of keyed fields, each headed by an int size and an int key.
 * writeKey opens a field and fills in the previous field's size once the next one starts. findKey
 * walks headers forward from position to reach a key. nested builds a child writer over the
 * current field that shares the tag, name and value maps. Lookups must go in ascending key order,
 * because findKey stops once it passes the key.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.text.EditTextKt;
import app.util.IntMap;

public final class ParcelWriter extends BaseParcelWriter {
    public final Parcel parcel;

    public final int startPosition;

    public final int endPosition;

    /**
     * Maps each written key to the position of its size slot so writeKey can return to it; a
     * repeated key overwrites its entry.
     */
    public final SparseIntArray offsets;

    public final String indent;

    /**
     * Offset of the next unread header, advanced by each field's recorded size.
     */
    public int position;

    /**
     * Key of the field being written, or -1 before the first writeKey.
     */
    public int currentKey;

    public int readKey;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new IntMap(0), new IntMap(0), new IntMap(0));
    }

    @Override
    public void writeKey(int key) {
        // Back-patch the size of the previous field before starting a new one.
        if (currentKey >= 0) {
            int start = offsets.get(currentKey);
            int end = parcel.dataPosition();
            parcel.setDataPosition(start);
            // The size counts from the size slot, so it includes the 8 header bytes: a field
            // started at 100 and followed by writeKey at 120 stores 20.
            parcel.writeInt(end - start);
            parcel.setDataPosition(end);
        }
        currentKey = key;
        offsets.put(key, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(key);
    }

    @Override
    public boolean findKey(int key) {
        // Skip forward field by field until the key is reached or passed.
        while (position < endPosition) {
            if (readKey == key)
                return true;
            // Gives up once the current key, compared as a number, is after the requested
            // key.
            if (readKey > key)
                return false;

            parcel.setDataPosition(position);
            int size = parcel.readInt();
            readKey = parcel.readInt();
            // Adding the size lands on the next header, as in 100 + 20 = 120, while the parcel
            // stays just past this header, at the payload.
            position += size;
        }
        return readKey == key;
    }

    @Override
    public ParcelWriter nested() {
        int dataPosition = parcel.dataPosition();
        // Before any field is read, the child covers the rest of this region; otherwise it ends
        // where the last found field ends.
        int limit = (position == startPosition) ? endPosition : position;
        String childIndent = EditTextKt.appendIndent(new StringBuilder(), indent, "  ");
        return new ParcelWriter(parcel, dataPosition, limit, childIndent, tags, names, values);
    }

    public ParcelWriter(Parcel parcel, int x, int y, String indent, IntMap tags, IntMap names, IntMap values) {
        super(tags, names, values);
        offsets = new SparseIntArray();
        currentKey = -1;
        readKey = -1;
        this.parcel = parcel;
        startPosition = x;
        endPosition = y;
        this.indent = indent;
        position = startPosition;
    }
}
