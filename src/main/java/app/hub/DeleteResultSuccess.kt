package app.hub

/** HubNotesClient.deleteNote's result when the Hub deleted the note (ConflictSnapshot is the other). */
object DeleteResultSuccess : ConflictState
