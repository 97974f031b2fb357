/*
 * Abstract base for actions carrying a fixed index and order; subclasses apply themselves to an
 * HttpRequest.
 */
package tasks;

import app.net.HttpRequest;

public abstract class IndexedAction {
    public final int index;
    public final int order;

    public IndexedAction(final int index, final int order) {
        this.index = index;
        this.order = order;
    }

    public abstract void apply(HttpRequest request);
}
