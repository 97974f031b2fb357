/*
 * Holds a request configuration, a content loader, a content resolver and an item list in final
 * fields so they travel together. The constructor stores each reference as given, without copying.
 */
package query;

import android.content.ContentResolver;

import java.util.ArrayList;

import loader.ContentLoader;

public final class QueryContext {
    public final HttpRequest config;
    public final ContentLoader loader;
    public final ContentResolver resolver;
    public final ArrayList items;

    /**
     * Parameter order (list, request, loader, resolver) differs from field order, so callers must
     * match this signature.
     */
    public QueryContext(ArrayList arrayList, HttpRequest httpRequest, ContentLoader contentLoader, ContentResolver contentResolver) {
        this.config = httpRequest;
        this.loader = contentLoader;
        this.resolver = contentResolver;
        this.items = arrayList;
    }
}
