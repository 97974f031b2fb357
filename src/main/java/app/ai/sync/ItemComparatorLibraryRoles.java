/*
 * Orders two IdHolder objects by their id field: the result is negative when the first id is
 * smaller and zero when the ids are equal.
 */
package app.ai.sync;

// Library role R8 merged into ItemComparator (kind 22: order by an int id); served by the real library.
import ids.IdHolder;

final class ItemComparatorLibraryRoles {
    static int compare(Object obj, Object obj2) {
                return ((IdHolder) obj).id - ((IdHolder) obj2).id;
    }
}
