/*
 * Marker type with no members, implemented by ConflictSnapshot.
 */
package app.hub;

public interface ConflictState {
}
