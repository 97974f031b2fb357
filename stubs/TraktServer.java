/*
 * Stand-in for Trakt (https://api.trakt.tv), written from app.hub.TraktApi and its bodies
 * (TraktDeviceCodeFetcher, TraktDevicePoller, TraktSearchFetcher2, HistorySyncJob, WatchlistSyncJob):
 * the OAuth device flow (POST /oauth/device/code, POST /oauth/device/token) with its sign-in page
 * (GET /activate?user_code=..., where the user approves a code), GET /search/movie,show, and the
 * account's history and watchlist (POST /sync/history, /sync/watchlist; GET lists them). Titles come
 * from stubs/trakt-catalog.json (system property stubs.trakt.data); codes, tokens, history and
 * watchlist live in memory. HTTPS on 127.0.0.1 with the key named by -Dstubs.keystore (password
 * changeit). The app names the host api.trakt.tv with no port: it reaches this server through
 * -Djdk.net.hosts.file=stubs/hosts (api.trakt.tv -> 127.0.0.1) when it listens on 443.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the Trakt device sign-in, search and sync endpoints over HTTPS on loopback, and holds
 * codes, tokens, history and watchlist in collections guarded by the instance lock. handle logs
 * each request and then routes it. The OAuth and activate paths need no API key, every other path
 * must carry the client id in trakt-api-key, and the sync paths also need a bearer token issued by
 * deviceToken. A code becomes usable only after approve, called from the activate page or a test,
 * or when autoApprove is on, and each code yields one token.
 */
public final class TraktServer {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final int port;
    private final String clientId, clientSecret;
    private final Map<String, Object> catalog;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<String> tokens = new ArrayList<>();
    private final List<Map<String, Object>> history = new ArrayList<>();
    private final List<Map<String, Object>> watchlist = new ArrayList<>();
    private boolean autoApprove;
    private HttpsServer server;
    private ExecutorService pool;

    private static final class Code {
        String deviceCode, userCode;
        long expiresAt;
        boolean approved, used;
    }

    /** A Trakt with one registered app (clientId, clientSecret) and one account. */
    @SuppressWarnings("unchecked")
    public TraktServer(int port, String clientId, String clientSecret) {
        this.port = port;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        try {
            Path file = Path.of(System.getProperty("stubs.trakt.data", "stubs/trakt-catalog.json"));
            catalog = (Map<String, Object>) HubServer.Json.parse(Files.readString(file));
        } catch (IOException e) {
            throw new IllegalStateException("The Trakt catalog could not be read", e);
        }
    }

    /** When on, a code counts as approved at its first token poll (a user who signs in at once). */
    public synchronized TraktServer autoApprove(boolean on) {
        autoApprove = on;
        return this;
    }

    public TraktServer start() {
        try {
            server = HubServer.httpsOnLoopback(port);
            pool = Executors.newCachedThreadPool();
            server.setExecutor(pool);
            server.createContext("/", this::handle);
            server.start();
            return this;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("The Trakt stand-in could not start", e);
        }
    }

    public String url() {
        int p = server.getAddress().getPort();
        return "https://api.trakt.tv" + (p == 443 ? "" : ":" + p);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** "METHOD /path?query" of every request, in arrival order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** What the user does on the sign-in page: approves the code shown on the TV. */
    public synchronized boolean approve(String userCode) {
        for (Code c : codes.values()) {
            if (c.userCode.equalsIgnoreCase(userCode.trim()) && !c.used && c.expiresAt > System.currentTimeMillis()) {
                c.approved = true;
                return true;
            }
        }
        return false;
    }

    public synchronized List<Map<String, Object>> history() {
        return new ArrayList<>(history);
    }

    public synchronized List<Map<String, Object>> watchlist() {
        return new ArrayList<>(watchlist);
    }

    public static void main(String[] args) {
        TraktServer s = new TraktServer(args.length > 0 ? Integer.parseInt(args[0]) : 443,
                args.length > 1 ? args[1] : "stub-client-id", args.length > 2 ? args[2] : "stub-client-secret").start();
        System.out.println("Trakt stand-in at " + s.url() + "  client id: " + s.clientId + "  secret: " + s.clientSecret
                + "  sign-in page: " + s.url() + "/activate");
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(method + " " + path + (query == null ? "" : "?" + query));
        }
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = query(query);
            if (method.equals("GET") && path.equals("/activate")) {
                activate(ex, q.get("user_code"));
            } else if (method.equals("POST") && path.equals("/oauth/device/code")) {
                deviceCode(ex, object(body));
            } else if (method.equals("POST") && path.equals("/oauth/device/token")) {
                deviceToken(ex, object(body));
            } else if (!clientId.equals(ex.getRequestHeaders().getFirst("trakt-api-key"))) {
                json(ex, 403, Map.of("error", "invalid_api_key"));
            } else if (method.equals("GET") && path.startsWith("/search/")) {
                search(ex, path.substring("/search/".length()), q);
            } else if (path.equals("/sync/history") || path.equals("/sync/watchlist")) {
                if (!signedIn(ex)) json(ex, 401, Map.of("error", "invalid_token"));
                else if (method.equals("GET")) json(ex, 200, path.endsWith("history") ? history() : watchlist());
                else if (method.equals("POST")) json(ex, 201, path.endsWith("history") ? addHistory(object(body)) : addWatchlist(object(body)));
                else json(ex, 405, Map.of("error", "method_not_allowed"));
            } else {
                json(ex, 404, Map.of("error", "not_found"));
            }
        } catch (IllegalArgumentException | ClassCastException e) {
            json(ex, 400, Map.of("error", "bad_request", "error_description", String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            json(ex, 500, Map.of("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- OAuth device flow ----

    private synchronized void deviceCode(HttpExchange ex, Map<String, Object> body) throws IOException {
        if (!clientId.equals(body.get("client_id"))) {
            json(ex, 403, Map.of("error", "invalid_client"));
            return;
        }
        Code c = new Code();
        c.deviceCode = hex(20);
        StringBuilder user = new StringBuilder();
        for (int i = 0; i < 8; i++) user.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        c.userCode = user.toString();
        c.expiresAt = System.currentTimeMillis() + 600_000L;
        codes.put(c.deviceCode, c);
        json(ex, 200, map("device_code", c.deviceCode, "user_code", c.userCode,
                "verification_url", url() + "/activate", "expires_in", 600, "interval", 5));
    }

    // Trakt's answers while polling: 400 pending, 404 unknown code, 409 already used, 410 expired.
    private synchronized void deviceToken(HttpExchange ex, Map<String, Object> body) throws IOException {
        Code c = codes.get(String.valueOf(body.get("code")));
        if (!clientId.equals(body.get("client_id")) || !clientSecret.equals(body.get("client_secret"))) {
            json(ex, 401, Map.of("error", "invalid_client"));
        } else if (c == null) {
            json(ex, 404, Map.of("error", "invalid_device_code"));
        } else if (c.used) {
            json(ex, 409, Map.of("error", "already_used"));
        } else if (c.expiresAt <= System.currentTimeMillis()) {
            json(ex, 410, Map.of("error", "expired_token"));
        } else if (!c.approved && !autoApprove) {
            json(ex, 400, Map.of("error", "authorization_pending"));
        } else {
            c.used = true;
            String access = hex(32);
            tokens.add(access);
            // Trakt accepts the refresh token at /oauth/token, but here it is never stored and
            // that path answers 404. The access token also stays valid for the server's whole
            // life, whatever expires_in says.
            json(ex, 200, map("access_token", access, "refresh_token", hex(32), "token_type", "bearer",
                    "expires_in", 7_776_000, "scope", "public", "created_at", Instant.now().getEpochSecond()));
        }
    }

    private void activate(HttpExchange ex, String userCode) throws IOException {
        String message = userCode == null ? "Enter the code shown on your TV."
                : approve(userCode) ? "Device approved. You can go back to your TV."
                : "That code is not valid or has expired.";
        byte[] page = ("<!doctype html><html><body><h1>Trakt device sign-in</h1><p>" + message + "</p>"
                + "<form method=\"get\" action=\"/activate\"><input name=\"user_code\" autofocus>"
                + "<button type=\"submit\">Continue</button></form></body></html>").getBytes(StandardCharsets.UTF_8);
        HubServer.send(ex, 200, "text/html; charset=utf-8", page);
    }

    private synchronized boolean signedIn(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") && tokens.contains(auth.substring(7).trim());
    }

    // ---- search ----

    // Titles containing the query (any case), exact titles first, then by rating; at most limit.
    private void search(HttpExchange ex, String types, Map<String, String> q) throws IOException {
        String text = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        int limit = Math.max(1, Integer.parseInt(q.getOrDefault("limit", "10")));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (String type : types.split(",")) {
            if (!type.equals("movie") && !type.equals("show")) continue;
            for (Object o : list(catalog.get(type + "s"))) {
                Map<String, Object> title = object(o);
                String name = String.valueOf(title.get("title")).toLowerCase(Locale.ROOT);
                if (text.isEmpty() || !name.contains(text)) continue;
                // Ranking is a substring test plus the catalog rating, not Trakt's own text
                // search. For example, query "dark" scores 1008.5 against the title "Dark" rated
                // 8.5, and 508.5 against "Darkness" with the same rating.
                double score = (name.equals(text) ? 1000 : name.startsWith(text) ? 500 : 100) + number(title.get("rating"));
                hits.add(map("type", type, "score", score, type, title));
            }
        }
        hits.sort(Comparator.comparingDouble((Map<String, Object> h) -> number(h.get("score"))).reversed());
        json(ex, 200, hits.subList(0, Math.min(limit, hits.size())));
    }

    // ---- history and watchlist ----

    private synchronized Map<String, Object> addHistory(Map<String, Object> body) {
        Map<String, Object> added = map("movies", 0, "episodes", 0), notFound = map("movies", new ArrayList<>(), "episodes", new ArrayList<>());
        for (String key : List.of("movies", "episodes")) {
            for (Object o : list(body.get(key))) {
                // Only movies are matched. Every posted episode lands in not_found, and shows or
                // seasons in the body are ignored, although Trakt also records episodes, shows and
                // seasons.
                Map<String, Object> title = key.equals("movies") ? find("movies", object(o)) : null;
                if (title == null) {
                    list(notFound.get(key)).add(o);
                    continue;
                }
                history.add(map("id", history.size() + 1, "watched_at", Instant.now().toString(), "action", "watch",
                        "type", "movie", "movie", brief(title)));
                added.put(key, ((Integer) added.get(key)) + 1);
            }
        }
        return map("added", added, "not_found", notFound);
    }

    private synchronized Map<String, Object> addWatchlist(Map<String, Object> body) {
        Map<String, Object> added = map("movies", 0, "shows", 0), existing = map("movies", 0, "shows", 0),
                notFound = map("movies", new ArrayList<>(), "shows", new ArrayList<>());
        for (String key : List.of("movies", "shows")) {
            String type = key.substring(0, key.length() - 1);
            for (Object o : list(body.get(key))) {
                Map<String, Object> title = find(key, object(o));
                if (title == null) {
                    list(notFound.get(key)).add(o);
                } else if (watchlist.stream().anyMatch(w -> w.get(type) != null && object(w.get(type)).get("ids").equals(title.get("ids")))) {
                    existing.put(key, ((Integer) existing.get(key)) + 1);
                } else {
                    watchlist.add(map("rank", watchlist.size() + 1, "listed_at", Instant.now().toString(), "type", type, type, brief(title)));
                    added.put(key, ((Integer) added.get(key)) + 1);
                }
            }
        }
        return map("added", added, "existing", existing, "not_found", notFound);
    }

    // The catalog title one of whose ids (trakt, slug, imdb, tmdb) matches the posted ids.
    private Map<String, Object> find(String kind, Map<String, Object> posted) {
        Object postedIds = posted.get("ids");
        if (!(postedIds instanceof Map)) return null;
        for (Object o : list(catalog.get(kind))) {
            Map<String, Object> ids = object(object(o).get("ids"));
            for (Map.Entry<String, Object> id : object(postedIds).entrySet()) {
                if (id.getValue() != null && ids.get(id.getKey()) != null
                        && String.valueOf(ids.get(id.getKey())).equals(String.valueOf(id.getValue()))) {
                    return object(o);
                }
            }
        }
        return null;
    }

    private static Map<String, Object> brief(Map<String, Object> title) {
        return map("title", title.get("title"), "year", title.get("year"), "ids", title.get("ids"));
    }

    // ---- helpers ----

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Object o) {
        if (o instanceof String s) return s.isBlank() ? new LinkedHashMap<>() : object(HubServer.Json.parse(s));
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new IllegalArgumentException("Expected a JSON object");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static double number(Object o) {
        return o instanceof Number n ? n.doubleValue() : 0;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        HubServer.send(ex, code, "application/json", HubServer.Json.write(body).getBytes(StandardCharsets.UTF_8));
    }
}
