/*
 * Stand-in for the web search service the details screen calls (app.hub.AiSyncClient's
 * searchDuckDuckGo and searchDuckDuckGoFallback): DuckDuckGo's instant-answer JSON
 * (https://api.duckduckgo.com/?q=...&format=json) and its HTML results page
 * (https://html.duckduckgo.com/html/?q=...), both on one HTTPS listener that tells them apart by
 * the Host header. Answers are computed from the query and the titles of stubs/web-search.json
 * (system property stubs.websearch.data): a title named in the query gives its abstract, source
 * and URL, and the other titles sharing a word with the query are the related topics and further
 * results; no match gives DuckDuckGo's empty answer. The app names both hosts with no port: the
 * JVM reaches this server through -Djdk.net.hosts.file=stubs/hosts, and it listens on 443 at the
 * address that file gives api.duckduckgo.com.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class WebSearchServer {
    private static final Set<String> STOP_WORDS = Set.of("the", "and", "with", "from", "that", "this", "into", "movie", "series");

    private final int port;
    private final List<Map<String, Object>> titles = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private HttpsServer server;

    @SuppressWarnings("unchecked")
    public WebSearchServer(int port) {
        this.port = port;
        try {
            Path file = Path.of(System.getProperty("stubs.websearch.data", "stubs/web-search.json"));
            for (Object o : (List<Object>) HubServer.Json.parse(Files.readString(file))) titles.add((Map<String, Object>) o);
        } catch (IOException e) {
            throw new IllegalStateException("The web search data could not be read", e);
        }
    }

    public WebSearchServer start() {
        try {
            // Requests are answered one at a time on the server's own thread.
            server = HubServer.httpsOn(InetAddress.getByName("api.duckduckgo.com"), port);
            server.createContext("/", this::handle);
            server.start();
            return this;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("The web search stand-in could not start", e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** "HOST /path?query" of every request, in arrival order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) {
        new WebSearchServer(args.length > 0 ? Integer.parseInt(args[0]) : 443).start();
        System.out.println("Web search stand-in for api.duckduckgo.com and html.duckduckgo.com");
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(host + " " + path + (raw == null ? "" : "?" + raw));
        }
        try {
            // Only the q parameter is read here, so format and the other parameters are ignored
            // and the answer is always JSON, whereas the real instant-answer API also honours
            // format=xml.
            String query = HubServer.query(raw).getOrDefault("q", "").trim();
            if (host.equals("api.duckduckgo.com") && path.equals("/")) {
                HubServer.send(ex, 200, "application/x-javascript", HubServer.Json.write(instantAnswer(query)).getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("html.duckduckgo.com") && path.startsWith("/html")) {
                HubServer.send(ex, 200, "text/html; charset=UTF-8", resultsPage(query).getBytes(StandardCharsets.UTF_8));
            } else {
                HubServer.send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    // The title named in the query (the longest when several are) gives the abstract; the others
    // that share a word with the query are the related topics.
    private Map<String, Object> instantAnswer(String query) {
        Map<String, Object> best = named(query);
        List<Object> related = new ArrayList<>();
        if (best != null) {
            for (Map<String, Object> t : ranked(query)) {
                if (t != best) related.add(HubServer.obj("Text", t.get("title") + " - " + t.get("abstract"), "FirstURL", t.get("url")));
            }
        }
        // Type is only ever A or empty in this stub; the real API also reports other kinds, such
        // as D for a disambiguation answer.
        return HubServer.obj("Heading", best == null ? "" : best.get("title"), "AbstractText", best == null ? "" : best.get("abstract"),
                "AbstractSource", best == null ? "" : best.get("source"), "AbstractURL", best == null ? "" : best.get("url"),
                "Type", best == null ? "" : "A", "RelatedTopics", related);
    }

    // One result__a link (the target in the uddg parameter of a redirect link) and one
    // result__snippet per title sharing a word with the query, the named title first.
    private String resultsPage(String query) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>" + escape(query)
                + " at DuckDuckGo</title></head><body><div id=\"links\" class=\"results\">");
        List<Map<String, Object>> hits = ranked(query);
        for (Map<String, Object> t : hits) {
            String href = "//duckduckgo.com/l/?uddg=" + URLEncoder.encode(String.valueOf(t.get("url")), StandardCharsets.UTF_8);
            html.append("<div class=\"result results_links web-result\"><h2 class=\"result__title\">")
                    .append("<a rel=\"nofollow\" class=\"result__a\" href=\"").append(escape(href)).append("\">")
                    .append(escape(String.valueOf(t.get("title")))).append("</a></h2>")
                    .append("<a class=\"result__snippet\" href=\"").append(escape(href)).append("\">")
                    .append(escape(String.valueOf(t.get("abstract")))).append("</a></div>");
        }
        if (hits.isEmpty()) html.append("<div class=\"no-results\">No results.</div>");
        return html.append("</div></body></html>").toString();
    }

    private Map<String, Object> named(String query) {
        String q = " " + String.join(" ", words(query)) + " ";
        return titles.stream().filter(t -> q.contains(" " + String.join(" ", words(String.valueOf(t.get("title")))) + " "))
                .max(Comparator.comparingInt(t -> String.valueOf(t.get("title")).length())).orElse(null);
    }

    // Titles sharing a word (four letters or more) with the query, the named one first, then by
    // how many words they share.
    private List<Map<String, Object>> ranked(String query) {
        Set<String> wanted = new LinkedHashSet<>(words(query));
        // Words shorter than four letters and the fixed stop words never count toward a match
        // here, so a query made only of them finds no related titles, unlike a real web search,
        // which can still return results for it.
        wanted.removeIf(w -> w.length() < 4 || STOP_WORDS.contains(w));
        Map<String, Object> best = named(query);
        Map<Map<String, Object>, Integer> score = new LinkedHashMap<>();
        for (Map<String, Object> t : titles) {
            Set<String> own = new LinkedHashSet<>(words(t.get("title") + " " + t.get("abstract")));
            own.retainAll(wanted);
            if (t == best || !own.isEmpty()) score.put(t, t == best ? Integer.MAX_VALUE : own.size());
        }
        List<Map<String, Object>> out = new ArrayList<>(score.keySet());
        out.sort(Comparator.comparingInt((Map<String, Object> t) -> score.get(t)).reversed());
        return out;
    }

    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
