/*
 * Holds one web search hit as four strings with value semantics: equals, hashCode and toString
 * each cover title, url, snippet and source.
 */
package app.hub;

/** A single web search hit. */
public final class WebSearchResult {
    public final String title;
    public final String url;
    public final String snippet;
    public final String source;

    public WebSearchResult(String title, String url, String snippet, String source) {
        this.title = title;
        this.url = url;
        this.snippet = snippet;
        this.source = source;
    }

    /**
     * Compares all four fields with Intrinsics.areEqual, which treats two nulls as equal and
     * otherwise uses equals.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof WebSearchResult)) {
            return false;
        }
        WebSearchResult other = (WebSearchResult) object;
        String string = other.title;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, string)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.snippet, other.snippet)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.source, other.source)) {
            return false;
        }
        return true;
    }

    /**
     * Only url may be null here, and it then hashes to 0; title, snippet and source must be
     * non-null or this throws NullPointerException.
     */
    @Override
    public final int hashCode() {
        // Combines the fields as ((title*31 + url)*31 + snippet)*31 + source, so equal objects
        // hash alike.
        int i = this.title.hashCode() * 31;
        String string = this.url;
        int i2 = 0;
        if (string != null) {
            i2 = string.hashCode();
        }
        int i5 = this.source.hashCode();
        return ((i + i2) * 31 + this.snippet.hashCode()) * 31 + i5;
    }

    @Override
    public final String toString() {
        // Gives, for example, WebSearchResult(title=T, url=null, snippet=S, source=Src), with
        // nulls printed as "null".
        final StringBuilder sb = new StringBuilder();
        sb.append("WebSearchResult(title=");
        sb.append(this.title);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", snippet=");
        sb.append(this.snippet);
        sb.append(", source=");
        sb.append(this.source);
        sb.append(")");
        return sb.toString();
    }
}
