package app.notes

/** A note as the Hub stores it (GET/PUT /api/v1/notes): the revision guards concurrent edits. */
data class DraftEntry(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val body: String,
    @JvmField val revision: Int,
    @JvmField val createdAt: String,
    @JvmField val updatedAt: String,
)
