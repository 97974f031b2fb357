/*
 * Immutable value holder for a web search answer: the query, an optional summary, and the list of
 * results. equals, hashCode and toString cover all three fields.
 */
package app.hub;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WebSearchResponse {
    public final String query;
    public final List<WebSearchResult> results;
    public final String summary;

    /**
     * Arguments come as query, summary, results, which is not the order the fields are declared
     * in.
     */
    public WebSearchResponse(String query, String summary, List results) {
        this.query = query;
        this.results = results;
        this.summary = summary;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WebSearchResponse)) {
            return false;
        }
        WebSearchResponse webSearchResponse = (WebSearchResponse) obj;
        return Intrinsics.areEqual(this.query, webSearchResponse.query) && Intrinsics.areEqual(this.results, webSearchResponse.results) && Intrinsics.areEqual(this.summary, webSearchResponse.summary);
    }

    @Override
    public final int hashCode() {
        // query and results are hashed without null checks, so either being null throws
        // NullPointerException; a null summary adds 0, as in (results hash + query hash * 31) * 31
        // + 0.
        int hash = this.results.hashCode() + (this.query.hashCode() * 31);
        String summary = this.summary;
        return (hash * 31) + (summary == null ? 0 : summary.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("WebSearchResponse(query=").append(this.query).append(", results=").append(this.results).append(", summary=");
        return sb.append(this.summary).append(")").toString();
    }
}
