/*
 * Immutable pair of an HTTP status code and response body text, compared and hashed on both.
 */
package app.hub;

import kotlin.jvm.internal.Intrinsics;

public final class HttpResponse {
    public final int code;
    public final String body;

    /**
     * Takes the body first and the code second, the reverse of the field order.
     */
    public HttpResponse(String str, int i) {
        this.code = i;
        this.body = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpResponse)) {
            return false;
        }
        HttpResponse httpResponse = (HttpResponse) obj;
        return this.code == httpResponse.code && Intrinsics.areEqual(this.body, httpResponse.body);
    }

    @Override
    public final int hashCode() {
        // Body hash plus the code times 31, so code 200 adds 6200.
        return this.body.hashCode() + (this.code * 31);
    }

    @Override
    public final String toString() {
        return "HttpResponse(code=" + this.code + ", body=" + this.body + ')';
    }
}
