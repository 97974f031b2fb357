/*
 * One queued outbox entry: an id, a kind, a serialized JSON payload, its creation time in
 * milliseconds and its attempt count, with value equality over all five fields.
 */
package app.sync;

import java.util.Objects;

public final class OutboxRecord {
    public final long createdAt;
    public final String id;
    public final String kind;
    public final String payload;
    public final int attempts;

    /**
     * The argument order differs from the field order: attempts comes first and createdAt second,
     * so positional callers must follow this order.
     */
    public OutboxRecord(final int attempts, final long createdAt, final String id, final String kind, final String payload)
    {
        this.id = id;
        this.kind = kind;
        this.payload = payload;
        this.createdAt = createdAt;
        this.attempts = attempts;
    }

    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof OutboxRecord && Objects.equals(this.id, ((OutboxRecord)o).id) && Objects.equals(this.kind, ((OutboxRecord)o).kind) && Objects.equals(this.payload, ((OutboxRecord)o).payload) && this.createdAt == ((OutboxRecord)o).createdAt && this.attempts == ((OutboxRecord)o).attempts);
    }

    @Override
    public final int hashCode() {
        // Folds the high and low 32 bits of createdAt with XOR, as Long.hashCode does, then
        // combines the fields with multiplier 31.
        return ((((this.id.hashCode() * 31) + this.kind.hashCode()) * 31 + this.payload.hashCode()) * 31 + (int)(this.createdAt ^ this.createdAt >>> 32)) * 31 + this.attempts;
    }

    @Override
    public final String toString() {
        final StringBuilder append = new StringBuilder("Record(id=").append(this.id).append(", kind=").append(this.kind).append(", payload=").append(this.payload).append(", createdAt=").append(this.createdAt).append(", attempts=");
        return append.append(this.attempts).append(")").toString();
    }
}
