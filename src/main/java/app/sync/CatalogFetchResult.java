/*
 * Immutable value that pairs fetched catalog items with a flag saying whether the fetch failed at
 * the transport level, and compares by value.
 */
package app.sync;

import com.example.aiiptvviewer.data.model.IptvItem;

import java.util.List;

public final class CatalogFetchResult {
    public final List<IptvItem> items;
    public final boolean transportFailure;

    public CatalogFetchResult(final List<IptvItem> items, final boolean transportFailure) {
        this.items = items;
        this.transportFailure = transportFailure;
    }

    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof CatalogFetchResult && this.items.equals(((CatalogFetchResult)o).items) && this.transportFailure == ((CatalogFetchResult)o).transportFailure);
    }

    @Override
    public final int hashCode() {
        // Mixes the list hash with the same 1231/1237 constants that Boolean.hashCode uses, so
        // results that are equal by equals hash alike.
        return this.items.hashCode() * 31 + (this.transportFailure ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "CatalogFetchResult(items=" + this.items + ", transportFailure=" + this.transportFailure + ")";
    }
}
