package app.hub;

/**
 * Result of HubNotesClient.updateNote: SavedNote when the Hub stored the note, ConflictRecord when
 * it holds another revision.
 */
public interface SaveResult {
}
