/*
 * Stand-in for the app's own sync hub: the AI/sync backend that app.hub.AiSyncClient (its method
 * bodies are the lambda classes in app/hub) and app.hub2.HubNotesClient call. HTTPS REST under
 * /api/... and /api/v1/... on loopback, written from those callers' requests and the fields they
 * parse. Seeded accounts (USER / PASSWORD, FRIEND / FRIEND_PASSWORD and a third, Basic auth) plus
 * device tokens issued by pairing (Bearer, for USER). State is in memory, and every answer is
 * computed from what the app posted: catalog metadata, profiles, preferences, feedback, watch events
 * and snapshots, sessions, each account's notes. The social endpoints (/api/social...,
 * /api/v1/social...) and the realtime socket wss://<hub>/ws/social?token=... on the same host and
 * port are stubs.HubSocial.
 * The transport is OkHttp's mockwebserver (HTTPS and WebSocket upgrades on one port).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class HubServer {
    public static final String USER = "viewer";
    public static final String PASSWORD = "viewer-pass";
    /** The second account, for acting as the other person through the same HTTP API. */
    public static final String FRIEND = "casey";
    public static final String FRIEND_PASSWORD = "casey-pass";
    static final String DISPLAY_NAME = "Hub Viewer";
    static final String ALGORITHM = "hub-stub-1";
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<String> NEGATIVE = List.of("dislike", "not_interested", "thumbs_down", "ignore",
            "hide", "abandon", "dismiss", "skip", "remove", "negative");
    private static final List<String> POSITIVE = List.of("like", "love", "thumbs_up", "watchlist", "play",
            "complete", "finish", "watch", "open", "click", "select", "positive");
    private static final Set<String> STOP_WORDS = Set.of("the", "a", "an", "and", "or", "of", "for", "with",
            "to", "in", "on", "me", "i", "want", "something", "some", "about", "like", "that", "is");

    private final int requestedPort;
    private MockWebServer server;
    private volatile int failure;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, List<String>> bodies = new HashMap<>();

    // The account, its devices and pairing codes.
    private boolean deleted;
    private String tmdbUsername;
    private final Set<String> tmdbRequestTokens = new HashSet<>();
    private final Map<String, String> deviceTokens = new LinkedHashMap<>();
    private final Map<String, Pairing> pairings = new LinkedHashMap<>();
    // What the app reported: item metadata by stable key (the hub's catalogItemId), the uploaded catalog.
    private final Map<String, Map<String, Object>> known = new LinkedHashMap<>();
    private final Set<String> catalog = new LinkedHashSet<>();
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> impressionKeys = new HashMap<>();
    private final Map<String, Integer> plays = new HashMap<>();
    private final Map<String, Long> lastPlayed = new HashMap<>();
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> reports = new LinkedHashMap<>();
    private final Set<String> seen = new HashSet<>();
    private final Map<String, Integer> counts = new TreeMap<>();
    private final HubSocial social = new HubSocial(this, known);

    public HubServer(int port) {
        this.requestedPort = port;
    }

    /** Starts HTTPS on 127.0.0.1 with the PKCS12 key named by -Dstubs.keystore (password "changeit"). */
    public HubServer start() {
        try {
            Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
            server = new MockWebServer();
            server.useHttps(sslContext().getSocketFactory(), false);
            server.setProtocolNegotiationEnabled(false);
            server.setProtocols(List.of(Protocol.HTTP_1_1));
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), requestedPort);
            return this;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("The hub stand-in could not start", e);
        }
    }

    public String url() {
        return "https://localhost:" + server.getPort();
    }

    public void stop() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "METHOD /raw/path?query" of every request, in arrival order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The request bodies that reached a path (raw path, no query), in arrival order. */
    public synchronized List<String> bodies(String path) {
        return new ArrayList<>(bodies.getOrDefault(path, List.of()));
    }

    /** 0 answers normally; any other value makes every request answer that HTTP status. */
    public void setFailure(int status) {
        failure = status;
    }

    /** An HTTPS server on 127.0.0.1 presenting the key of -Dstubs.keystore (shared by the HTTPS stand-ins). */
    static HttpsServer httpsOnLoopback(int port) throws IOException, GeneralSecurityException {
        return httpsOn(InetAddress.getByName("127.0.0.1"), port);
    }

    /** The same on another loopback address (one that stubs/hosts gives a name the app fixes). */
    static HttpsServer httpsOn(InetAddress address, int port) throws IOException, GeneralSecurityException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        return server;
    }

    /** Answers an exchange of the HttpServer stand-ins with the body (none when it is empty). */
    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static SSLContext sslContext() throws IOException, GeneralSecurityException {
        String store = System.getProperty("stubs.keystore");
        if (store == null) throw new IllegalStateException("Set -Dstubs.keystore to the stubs.p12 made by build/certs.sh");
        try (InputStream in = Files.newInputStream(Path.of(store))) {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        HubServer hub = new HubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443).start();
        System.out.println("Hub stand-in at " + hub.url() + "  account " + USER + " / " + PASSWORD);
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private MockResponse handle(RecordedRequest ex) {
        MockResponse res = new MockResponse();
        String method = ex.getMethod();
        HttpUrl url = ex.getRequestUrl();
        String path = url.encodedPath(), body = ex.getBody().readUtf8();
        synchronized (this) {
            requests.add(method + " " + path + (url.encodedQuery() == null ? "" : "?" + url.encodedQuery()));
            if (!body.isEmpty()) bodies.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
        }
        int status = 200;
        Object out;
        try {
            if (failure != 0) throw new HubError(failure, "The hub stand-in is set to answer HTTP " + failure + ".");
            synchronized (this) {
                if (path.equals("/ws/social")) {
                    String token = orElse(url.queryParameter("token"), "");
                    MockResponse upgrade = social.upgrade(token, deviceTokens.containsKey(token) ? "u1" : null);
                    if (upgrade != null) return upgrade;
                    throw new HubError(401, "The social socket does not accept this token.");
                }
                out = route(method, path, query(url.encodedQuery()), body, ex.getHeader("Authorization"));
            }
        } catch (HubError e) {
            status = e.status;
            out = e.body;
            if (status == 401 && path.startsWith("/pair/")) res.setHeader("WWW-Authenticate", "Basic realm=\"hub\"");
        } catch (RuntimeException e) {
            status = e instanceof IllegalArgumentException ? 400 : 500;
            out = obj("error", String.valueOf(e.getMessage()));
        }
        boolean text = out instanceof String;
        return res.setResponseCode(status)
                .setHeader("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8")
                .setBody(text ? (String) out : Json.write(out));
    }

    private Object route(String m, String path, Map<String, String> q, String body, String auth) {
        String who = authenticate(auth);
        boolean signedIn = who != null;
        boolean open = path.equals("/api/health") || path.equals("/api/v1/pairing/start")
                || path.equals("/api/v1/pairing/status") || path.startsWith("/tmdb/authenticate/");
        if (!open && !signedIn) throw new HubError(401, "Sign in to the Hub first.");
        Map<String, Object> in = body.isBlank() ? new LinkedHashMap<>() : map(Json.parse(body));
        if (path.startsWith("/api/social/") || path.startsWith("/api/v1/social/")) return social.route(m, path, q, in, who);
        return switch (m + " " + path) {
            case "GET /api/health" -> obj("ok", true, "service", "hub", "authenticated", signedIn,
                    "username", signedIn ? HubSocial.ACCOUNTS.get(who)[0] : null, "time", iso(now()));
            case "POST /api/v1/pairing/start" -> startPairing(in);
            case "POST /api/v1/pairing/approve" -> approve(need(in, "deviceCode"));
            case "GET /api/v1/pairing/status" -> pairingStatus(q.getOrDefault("deviceCode", ""));
            case "GET /api/v1/users/me" -> obj("user", user(who));
            case "DELETE /api/v1/users/me" -> deleteAccount(in);
            case "GET /api/users/me/tmdb/request-token" -> tmdbRequestToken();
            case "POST /api/users/me/tmdb/create-session" -> tmdbCreateSession(who, in);
            case "POST /api/users/me/tmdb/unlink" -> {
                tmdbUsername = null;
                yield obj("user", user(who));
            }
            case "GET /api/users/me/tmdb/watchlist" -> tmdbWatchlist(q);
            case "GET /api/users/profiles" -> obj("profiles", profiles.values().stream()
                    .filter(p -> p.linked).map(this::profileJson).toList());
            case "POST /api/users/profiles/link" -> linkProfile(in);
            case "POST /api/users/profiles/unlink" -> unlinkProfile(need(in, "serverProfileId"));
            case "POST /api/iptv/catalog-metadata" -> uploadCatalog(in);
            case "POST /api/iptv/watch-event" -> watchEvent(in);
            case "POST /api/iptv/watch-snapshot" -> watchSnapshot(in);
            case "POST /api/iptv/preferences" -> preferences(in);
            case "POST /api/compliance/reports" -> complianceReport(in);
            case "GET /api/admin/summary" -> adminSummary();
            case "POST /api/ai/explain" -> explain(in);
            case "POST /api/ai/similar" -> similar(in);
            case "POST /api/ai/natural-search" -> naturalSearch(in);
            case "GET /api/catalog/watch" -> watchList(q);
            case "POST /api/ai/recommendations" -> recommend(in);
            case "GET /api/iptv/recommendations" -> {
                Map<String, Object> req = obj("profileId", q.get("profileId"));
                if (q.containsKey("limit")) req.put("limit", q.get("limit"));
                yield recommend(req);
            }
            case "POST /api/ai/recommendations/sessions" -> createSession(in);
            case "POST /api/ai/recommendations/impressions" -> impressions(in);
            case "POST /api/ai/recommendations/outcomes" -> outcome(in);
            case "POST /api/ai/feedback" -> feedback(in);
            case "GET /api/v1/notes" -> obj("notes", notes.values().stream().filter(n -> n.owner.equals(who))
                    .sorted(Comparator.comparing((Note n) -> n.updatedAt).reversed()).map(Note::json).toList());
            default -> routeWithId(m, path, q, in, who);
        };
    }

    private Object routeWithId(String m, String path, Map<String, String> q, Map<String, Object> in, String who) {
        if (m.equals("GET") && path.startsWith("/pair/")) {
            Pairing p = pairings.get(decodePath(path.substring(6)));
            approve(p == null ? "" : p.code);
            return "Device \"" + p.deviceName + "\" is now paired with the Hub account " + USER + ". Return to the TV.";
        }
        if (m.equals("GET") && path.startsWith("/tmdb/authenticate/")) {
            String token = decodePath(path.substring(19));
            return tmdbRequestTokens.contains(token)
                    ? "TMDb request token approved. Return to the TV and choose Complete TMDb Link."
                    : "Unknown or already used TMDb request token.";
        }
        if (m.equals("GET") && path.startsWith("/api/catalog/external/tmdb/")) {
            return externalList(decodePath(path.substring(27)), q);
        }
        if (m.equals("POST") && path.startsWith("/api/catalog/") && path.endsWith("/next-watch")) {
            return nextWatch(decodePath(path.substring(13, path.length() - 11)), in);
        }
        if (path.startsWith("/api/v1/notes/") && (m.equals("PUT") || m.equals("DELETE"))) {
            String id = decodePath(path.substring(14));
            return m.equals("PUT") ? saveNote(who, id, in) : deleteNote(who, id, in);
        }
        throw new HubError(404, "No route for " + m + " " + path + ".");
    }

    /** Null when no Authorization header came; else the user id of a seeded account's Basic pair or of a device token (USER). */
    private String authenticate(String header) {
        if (header == null || header.isBlank()) return null;
        if (deleted) throw new HubError(401, "This Hub account was deleted.");
        if (header.regionMatches(true, 0, "Basic ", 0, 6)) {
            String pair;
            try {
                pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                pair = "";
            }
            int colon = pair.indexOf(':');
            String id = colon < 0 ? null : HubSocial.accountId(pair.substring(0, colon), pair.substring(colon + 1));
            if (id != null) return id;
            throw new HubError(401, "Wrong Hub username or password.");
        }
        if (header.regionMatches(true, 0, "Bearer ", 0, 7) && deviceTokens.containsKey(header.substring(7).trim())) {
            return "u1";
        }
        throw new HubError(401, "The Hub does not accept this token.");
    }

    // ---- account, pairing, TMDB ----

    private Map<String, Object> user(String who) {
        String[] account = HubSocial.ACCOUNTS.get(who);
        return obj("id", who, "username", account[0], "displayName", account[2], "isAdmin", who.equals("u1"),
                "tmdbLinked", tmdbUsername != null, "tmdbUsername", tmdbUsername);
    }

    private Object startPairing(Map<String, Object> in) {
        Pairing p = new Pairing();
        p.deviceName = need(in, "deviceName");
        p.code = randomCode();
        p.expiresAt = now() + 600_000;
        pairings.put(p.code, p);
        String link = url() + "/pair/" + p.code;
        return obj("deviceCode", p.code, "pairingUrl", link, "qrPayload", link, "expiresAt", iso(p.expiresAt),
                "pollIntervalSeconds", 2, "autoApproved", false);
    }

    private Pairing pairing(String code) {
        Pairing p = pairings.get(code);
        if (p != null && p.status.equals("pending") && now() > p.expiresAt) p.status = "expired";
        return p;
    }

    private Object approve(String code) {
        Pairing p = pairing(code);
        if (p == null) throw new HubError(404, "Unknown pairing code.");
        if (p.status.equals("approved")) throw new HubError(409, "Already approved: this device code was used.");
        if (!p.status.equals("pending")) throw new HubError(410, "Pairing code " + p.status + ".");
        p.status = "approved";
        p.token = "hubdev_" + hex(16);
        deviceTokens.put(p.token, p.deviceName);
        return obj("ok", true, "status", p.status, "deviceName", p.deviceName);
    }

    private Object pairingStatus(String code) {
        Pairing p = pairing(code);
        if (p == null) throw new HubError(404, obj("status", "not_found", "error", "Unknown pairing code."));
        if (!p.status.equals("approved")) return obj("status", p.status, "expiresAt", iso(p.expiresAt));
        return obj("status", p.status, "hubServerUrl", url(), "syncServerUsername", USER, "deviceToken", p.token,
                "displayName", DISPLAY_NAME, "expiresAt", iso(p.expiresAt));
    }

    private Object deleteAccount(Map<String, Object> in) {
        if (!"DELETE".equals(str(in, "confirm"))) throw new HubError(400, "Send confirm \"DELETE\" to delete the account.");
        deleted = true;
        tmdbUsername = null;
        for (Collection<?> c : List.of(deviceTokens.values(), pairings.values(), known.values(), catalog,
                profiles.values(), sessions.values(), notes.values(), reports.values())) c.clear();
        return obj("ok", true, "deleted", true);
    }

    private Object tmdbRequestToken() {
        String token = hex(20);
        tmdbRequestTokens.add(token);
        return obj("request_token", token, "authentication_url", url() + "/tmdb/authenticate/" + token);
    }

    private Object tmdbCreateSession(String who, Map<String, Object> in) {
        if (!tmdbRequestTokens.remove(need(in, "requestToken"))) throw new HubError(400, "Unknown or used TMDb request token.");
        tmdbUsername = USER + "-tmdb";
        return obj("user", user(who));
    }

    private Object tmdbWatchlist(Map<String, String> q) {
        if (tmdbUsername == null) throw new HubError(409, "Link TMDb first.");
        Set<String> keys = new LinkedHashSet<>();
        for (Profile p : profiles.values()) keys.addAll(p.list("watchlist").keySet());
        return tmdbResults(keys, q.getOrDefault("type", "all"), qint(q, "limit", 20));
    }

    /** A TMDB list the hub mediates, answered from the uploaded catalog: popular, top_rated, trending or a TMDB id. */
    private Object externalList(String id, Map<String, String> q) {
        Comparator<String> order = switch (id) {
            case "popular" -> Comparator.comparingInt((String k) -> plays.getOrDefault(k, 0)).reversed()
                    .thenComparing(Comparator.comparingDouble((String k) -> rating(known.get(k))).reversed());
            case "top_rated" -> Comparator.comparingDouble((String k) -> rating(known.get(k))).reversed();
            case "trending" -> Comparator.comparingLong((String k) -> lastPlayed.getOrDefault(k, 0L)).reversed()
                    .thenComparing(Comparator.comparingDouble((String k) -> num(str(known.get(k), "addedAtMs"))).reversed());
            default -> null;
        };
        List<String> keys = catalog.stream()
                .filter(k -> order != null || id.equals(str(known.get(k), "tmdbId")))
                .sorted(order != null ? order : Comparator.comparing((String k) -> k)).toList();
        return tmdbResults(keys, q.getOrDefault("type", "all"), qint(q, "limit", 20));
    }

    private Object tmdbResults(Collection<String> keys, String type, int limit) {
        List<Object> out = new ArrayList<>();
        for (String k : keys) {
            Map<String, Object> it = known.get(k);
            if (it == null || out.size() >= limit || !typeMatches(it, type)) continue;
            Map<String, Object> o = itemOut(k, it);
            o.put("mediaType", contentType(it).equals("MOVIE") ? "movie" : "tv");
            out.add(o);
        }
        return obj("results", out, "totalResults", out.size());
    }

    // ---- profiles ----

    private Map<String, Object> profileJson(Profile p) {
        return obj("id", p.id, "localProfileId", p.localProfileId, "name", p.name, "isKids", p.kids,
                "username", USER, "linked", p.linked);
    }

    private Profile profile(String id) { return profiles.computeIfAbsent(id, Profile::new); }

    private Object linkProfile(Map<String, Object> in) {
        String local = need(in, "localProfileId");
        Profile p = profile(USER + ":" + local);
        p.localProfileId = local;
        p.name = str(in, "name").isEmpty() ? local : str(in, "name");
        p.kids = Boolean.TRUE.equals(in.get("isKids"));
        p.linked = true;
        return obj("profile", profileJson(p));
    }

    private Object unlinkProfile(String id) {
        Profile p = profiles.get(id);
        if (p == null || !p.linked) throw new HubError(404, "No linked profile " + id + ".");
        p.linked = false;
        return obj("ok", true, "serverProfileId", id);
    }

    // ---- what the app uploads ----

    private Object uploadCatalog(Map<String, Object> in) {
        int saved = 0;
        for (Object o : list(in, "items")) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> it = map(o);
            String key = keyOf(it);
            if (key.isEmpty() || str(it, "title").isEmpty()) continue;
            known.put(key, it);
            catalog.add(key);
            saved++;
        }
        return obj("saved", saved, "catalogSize", catalog.size());
    }

    private Object watchEvent(Map<String, Object> in) {
        if (!once("event", str(in, "eventId"))) return obj("ok", true, "duplicate", true);
        Profile p = profile(need(in, "profileId"));
        if (!(in.get("item") instanceof Map)) throw new HubError(400, "item is required");
        Map<String, Object> entry = new LinkedHashMap<>(map(in.get("item")));
        String key = keyOf(entry);
        if (key.isEmpty()) throw new HubError(400, "The item has no stable key.");
        known.putIfAbsent(key, map(in.get("item")));
        entry.put("positionMs", in.get("positionMs"));
        entry.put("durationMs", in.get("durationMs"));
        entry.put("lastWatchedAtMs", in.get("createdAt") instanceof Number n ? n : now());
        boolean done = "complete".equalsIgnoreCase(str(in, "eventType"));
        p.list("progress").remove(key);
        p.list("history").remove(key);
        p.list(done ? "history" : "progress").put(key, entry);
        plays.merge(key, 1, Integer::sum);
        lastPlayed.put(key, now());
        count("watchEvents");
        return obj("ok", true, "catalogItemId", key, "eventType", done ? "complete" : "progress");
    }

    /** A snapshot is the device's full watch state for one profile: it replaces the profile's lists. */
    private Object watchSnapshot(Map<String, Object> in) {
        if (!once("snapshot", str(in, "eventId"))) return obj("ok", true, "duplicate", true);
        Profile p = profile(need(in, "profileId"));
        Map<String, Object> saved = obj("ok", true);
        for (String kind : List.of("watchlist", "watchNext", "progress", "history")) {
            Map<String, Map<String, Object>> target = p.list(kind);
            target.clear();
            List<Object> items = new ArrayList<>(list(in, kind));
            if (kind.equals("progress")) items.addAll(list(in, "finishEpisodes"));
            for (Object o : items) {
                if (!(o instanceof Map)) continue;
                String key = keyOf(map(o));
                if (key.isEmpty()) continue;
                known.putIfAbsent(key, map(o));
                target.put(key, map(o));
            }
            saved.put(kind, target.size());
        }
        count("watchSnapshots");
        return saved;
    }

    private Object preferences(Map<String, Object> in) {
        Profile p = profile(need(in, "profileId"));
        Set<String> keys = new LinkedHashSet<>();
        for (Object o : list(in, "stableKeys")) if (o != null && !o.toString().isBlank()) keys.add(o.toString());
        for (Object o : list(in, "items")) {
            if (!(o instanceof Map)) continue;
            String key = keyOf(map(o));
            if (key.isEmpty()) continue;
            known.putIfAbsent(key, map(o));
            if (list(in, "stableKeys").isEmpty()) keys.add(key);
        }
        if (keys.isEmpty()) throw new HubError(400, "stableKeys is required");
        for (String k : keys) {
            if (in.get("rating") instanceof Number n) {
                if (n.intValue() == 0) p.ratings.remove(k); else p.ratings.put(k, Integer.signum(n.intValue()));
            }
            if (Boolean.TRUE.equals(in.get("ignored"))) p.ignored.add(k);
            if (Boolean.FALSE.equals(in.get("ignored"))) p.ignored.remove(k);
        }
        count("preferences");
        return obj("ok", true, "saved", keys.size());
    }

    private Object complianceReport(Map<String, Object> in) {
        String reason = need(in, "reason");
        Map<String, Object> item = in.get("item") instanceof Map ? map(in.get("item")) : Map.of();
        String key = keyOf(item), local = str(in, "localReportId");
        if (key.isEmpty()) throw new HubError(400, "item is required");
        Map<String, Object> report = reports.get(local);
        if (report == null) {
            String id = "rep_" + hex(6);
            report = obj("id", id, "localReportId", local.isEmpty() ? null : local, "reason", reason,
                    "catalogItemId", key, "title", str(item, "title"), "sourceType", str(in, "sourceType"),
                    "sourceProvider", in.get("sourceProvider"), "sourcePageUrl", in.get("sourcePageUrl"),
                    "streamUrl", in.get("streamUrl"), "status", "received", "createdAt", iso(now()));
            reports.put(local.isEmpty() ? id : local, report);
        }
        return obj("id", report.get("id"), "status", report.get("status"), "report", report);
    }

    private Object adminSummary() {
        long pending = pairings.values().stream().filter(p -> pairing(p.code).status.equals("pending")).count();
        Map<String, Object> summary = obj("users", HubSocial.ACCOUNTS.size(), "devices", deviceTokens.size(), "pendingPairings", pending,
                "profiles", profiles.values().stream().filter(p -> p.linked).count(),
                "catalogItems", catalog.size(), "recommendationSessions", sessions.size(), "notes", notes.size(),
                "complianceReports", reports.size(), "tmdbLinked", tmdbUsername != null);
        summary.putAll(counts);
        summary.put("recentReports", new ArrayList<>(reports.values()));
        summary.put("generatedAt", iso(now()));
        return summary;
    }

    // ---- recommendations and the AI endpoints ----

    private Object recommend(Map<String, Object> in) {
        Profile p = profile(need(in, "profileId"));
        Ranker r = new Ranker(p);
        String requestId = orElse(str(in, "requestId"), "req_" + hex(8));
        String algorithm = orElse(str(in, "algorithmVersion"), ALGORITHM);
        String sessionId = str(in, "sessionId");
        r.words = words(str(in, "query"));
        r.moods = lowerSet(list(in, "preferredMoods"));
        if (!str(in, "mood").isEmpty() && !str(in, "mood").equalsIgnoreCase("any")) r.moods.add(str(in, "mood").toLowerCase(Locale.ROOT));
        r.selected = lowerSet(list(in, "selectedGenres"));
        Set<String> favorites = lowerSet(list(in, "favoriteTitles"));
        for (String k : catalog) {
            if (favorites.contains(str(known.get(k), "title").toLowerCase(Locale.ROOT))) {
                for (String t : tokens(known.get(k))) r.weights.merge(t, 1.0, Double::sum);
            }
        }
        String seedKey = str(in, "seedCatalogItemId");
        if (known.containsKey(seedKey)) r.seed(seedKey);
        Session session = sessions.get(sessionId);
        if (session != null) r.shown = session.shown;
        Set<String> excludedGenres = lowerSet(list(in, "excludedGenres"));
        int maxMinutes = intv(in, "maxDurationMinutes", 0);
        String familiarity = str(in, "familiarity").toLowerCase(Locale.ROOT);
        boolean rewatch = familiarity.contains("familiar") || familiarity.contains("rewatch");
        List<Scored> ranked = catalog.stream()
                .filter(k -> !k.equals(seedKey) && eligible(p, k, str(in, "contentType"), rewatch))
                .filter(k -> tokens(known.get(k)).stream().noneMatch(t -> excludedGenres.contains(t.substring(t.indexOf(':') + 1))))
                .filter(k -> maxMinutes <= 0 || intv(known.get(k), "runtimeMinutes", 0) <= maxMinutes)
                .map(r::score).sorted(Scored.ORDER).toList();
        List<Object> items = entries(ranked, clamp(intv(in, "limit", 20), 1, 50), requestId, algorithm);
        String summary = items.size() + " of " + ranked.size() + " catalog titles for " + p.id + ", weighted by "
                + p.touched().size() + " rated, liked or watched titles.";
        return obj("items", items, "sessionId", sessionId.isEmpty() ? null : sessionId, "summary", summary,
                "rankingVersion", "genre-overlap-1", "candidateCount", ranked.size(),
                "requestId", requestId, "algorithmVersion", algorithm);
    }

    private Object similar(Map<String, Object> in) {
        Profile p = profile(need(in, "profileId"));
        String seed = need(in, "catalogItemId");
        if (!known.containsKey(seed)) throw new HubError(404, "Unknown catalog item " + seed + ".");
        Ranker r = new Ranker(p);
        r.seed(seed);
        List<Scored> ranked = catalog.stream().filter(k -> !k.equals(seed) && eligible(p, k, "", false))
                .map(r::score).filter(s -> s.overlap > 0).sorted(Scored.ORDER).toList();
        return obj("items", entries(ranked, clamp(intv(in, "limit", 20), 1, 50), "req_" + hex(8), ALGORITHM),
                "seedCatalogItemId", seed);
    }

    private Object naturalSearch(Map<String, Object> in) {
        Profile p = profile(need(in, "profileId"));
        String query = need(in, "query");
        Ranker r = new Ranker(p);
        List<String> terms = new ArrayList<>(words(query));
        String type = "";
        for (String w : List.copyOf(terms)) {
            if (Set.of("MOVIE", "SERIES", "LIVE").contains(normType(w))) {
                type = normType(w);
                terms.remove(w);
            }
        }
        r.words = terms;
        String wanted = type;
        List<Scored> ranked = catalog.stream().filter(k -> eligible(p, k, wanted, true)).map(r::score)
                .filter(s -> s.hits > 0 || terms.isEmpty()).sorted(Scored.ORDER).toList();
        return obj("items", entries(ranked, clamp(intv(in, "limit", 20), 1, 50), "req_" + hex(8), ALGORITHM),
                "query", query, "terms", terms, "contentType", type.isEmpty() ? "any" : type);
    }

    private Object explain(Map<String, Object> in) {
        Profile p = profile(need(in, "profileId"));
        String key = need(in, "catalogItemId");
        if (!known.containsKey(key)) throw new HubError(404, "Unknown catalog item " + key + ".");
        Scored s = new Ranker(p).score(key);
        String reason = p.excluded(key, true) ? "You marked \"" + str(known.get(key), "title") + "\" as not for you." : s.reason;
        return obj("catalogItemId", key, "reason", reason, "reasonCode", s.reasonCode, "score", s.score,
                "matchedSignals", s.signals);
    }

    private Object watchList(Map<String, String> q) {
        if (q.getOrDefault("profileId", "").isBlank()) throw new HubError(400, "profileId is required");
        Profile p = profile(q.get("profileId").trim());
        String kind = switch (q.getOrDefault("kind", "").toLowerCase(Locale.ROOT).replace("_", "")) {
            case "watchlist" -> "watchlist";
            case "history" -> "history";
            case "progress" -> "progress";
            case "watchnext", "next" -> "watchNext";
            case "aipicks" -> "aiPicks";
            default -> throw new HubError(400, "kind must be watchlist, history, progress, watchNext or aiPicks");
        };
        if (kind.equals("aiPicks")) {
            // The profile's ranked recommendations, watched titles included (the library shows the picks it can play).
            Map<String, Object> picks = map(recommend(obj("profileId", p.id, "limit", qint(q, "limit", 50), "familiarity", "rewatch")));
            return obj("items", picks.get("items"), "kind", kind, "count", list(picks, "items").size());
        }
        List<Map.Entry<String, Map<String, Object>>> entries = new ArrayList<>(p.list(kind).entrySet());
        List<Object> items = new ArrayList<>();
        for (int i = entries.size() - 1; i >= 0 && items.size() < qint(q, "limit", 50); i--) {
            items.add(itemOut(entries.get(i).getKey(), entries.get(i).getValue()));
        }
        return obj("items", items, "kind", kind, "count", items.size());
    }

    private Object nextWatch(String key, Map<String, Object> in) {
        Profile p = profile(need(in, "profileId"));
        if (!known.containsKey(key)) throw new HubError(404, "Unknown catalog item " + key + ".");
        p.list("watchNext").remove(key);
        p.list("watchNext").put(key, known.get(key));
        return obj("ok", true, "catalogItemId", key, "watchNext", p.list("watchNext").size());
    }

    private Object createSession(Map<String, Object> in) {
        Session s = new Session();
        s.id = "ses_" + hex(8);
        s.profileId = need(in, "profileId");
        s.expiresAt = now() + clamp(intv(in, "expiresInMinutes", 180), 5, 1440) * 60_000L;
        sessions.put(s.id, s);
        return obj("id", s.id, "profileId", s.profileId, "surface", in.get("surface"), "contentType", in.get("contentType"),
                "familiarity", in.get("familiarity"), "expiresAt", iso(s.expiresAt));
    }

    private Object impressions(Map<String, Object> in) {
        profile(need(in, "profileId"));
        Session session = sessions.get(str(in, "sessionId"));
        int saved = 0;
        for (Object o : list(in, "items")) {
            if (!(o instanceof Map)) continue;
            String key = orElse(str(map(o), "catalogItemId"), str(map(o), "stableItemId"));
            if (key.isEmpty()) continue;
            if (session != null) session.shown.add(key);
            saved++;
        }
        counts.merge("impressions", saved, Integer::sum);
        return obj("ok", true, "saved", saved);
    }

    private Object outcome(Map<String, Object> in) {
        Profile p = profile(need(in, "profileId"));
        String event = need(in, "event");
        String key = itemKey(in);
        if (!once("outcome", str(in, "idempotencyKey"))) return obj("ok", true, "duplicate", true);
        p.outcomes.merge(key, polarity(event), Integer::sum);
        if (event.toLowerCase(Locale.ROOT).contains("not_tonight")) p.snoozed.put(key, now() + 12 * 3_600_000L);
        count("outcomes");
        return obj("ok", true, "catalogItemId", key, "event", event);
    }

    private Object feedback(Map<String, Object> in) {
        Profile p = profile(need(in, "profileId"));
        String key = itemKey(in);
        String action = need(in, "action").toLowerCase(Locale.ROOT).replace('-', '_');
        if (!once("feedback", str(in, "idempotencyKey"))) return obj("ok", true, "duplicate", true);
        if (action.startsWith("undo_")) {
            String undone = action.substring(5);
            if (undone.equals(p.feedback.get(key))) p.feedback.remove(key);
            if (undone.contains("not_tonight")) p.snoozed.remove(key);
        } else if (action.contains("not_tonight")) {
            p.snoozed.put(key, in.get("expiresAt") instanceof Number n ? n.longValue() : now() + 12 * 3_600_000L);
        } else {
            p.feedback.put(key, action);
        }
        count("feedback");
        return obj("ok", true, "catalogItemId", key, "action", action, "signal", round(p.signal(key)));
    }

    private String itemKey(Map<String, Object> in) {
        String key = orElse(str(in, "catalogItemId"),
                orElse(str(in, "stableItemId"), impressionKeys.getOrDefault(str(in, "impressionId"), "")));
        if (key.isEmpty()) throw new HubError(400, "A recommendation item or impression is required");
        return key;
    }

    private boolean eligible(Profile p, String key, String type, boolean rewatch) {
        Map<String, Object> it = known.get(key);
        if (it == null || p.excluded(key, rewatch) || !typeMatches(it, type)) return false;
        return !p.kids || !str(it, "certification").toUpperCase(Locale.ROOT).matches("R|NC-17|TV-MA|18\\+?|X");
    }

    private List<Object> entries(List<Scored> ranked, int limit, String requestId, String algorithm) {
        List<Object> out = new ArrayList<>();
        for (Scored s : ranked.subList(0, Math.min(limit, ranked.size()))) {
            Map<String, Object> o = itemOut(s.key, known.get(s.key));
            String impressionId = "imp_" + hex(6);
            impressionKeys.put(impressionId, s.key);
            o.putAll(obj("stableItemId", s.key, "score", s.score, "reason", s.reason, "matchedSignals", s.signals,
                    "source", "hub", "recommendationId", "rec_" + hex(6), "impressionId", impressionId,
                    "role", s.affinity > 0 ? "match" : "explore", "candidateSource", s.affinity > 0 ? "profile_affinity" : "catalog",
                    "reasonCode", s.reasonCode, "confidence", round(1 - Math.exp(-Math.max(s.score, 0) / 4)),
                    "requestId", requestId, "algorithmVersion", algorithm, "rank", out.size() + 1));
            out.add(o);
        }
        return out;
    }

    /** Scores catalog items for one profile: genre/category weights from what it liked, watched and disliked. */
    private final class Ranker {
        final Map<String, Double> weights = new HashMap<>();
        Set<String> seed = Set.of(), moods = new HashSet<>(), selected = Set.of(), shown = Set.of();
        List<String> words = List.of();
        String seedTitle = "";

        Ranker(Profile p) {
            for (String k : p.touched()) {
                double s = p.signal(k);
                if (s != 0) for (String t : tokens(known.get(k))) weights.merge(t, s, Double::sum);
            }
        }

        void seed(String key) {
            seed = tokens(known.get(key));
            seedTitle = str(known.get(key), "title");
        }

        Scored score(String key) {
            Map<String, Object> it = known.get(key);
            Set<String> tokens = tokens(it);
            List<String> signals = new ArrayList<>(), liked = new ArrayList<>();
            double affinity = 0;
            for (String t : tokens) {
                double w = weights.getOrDefault(t, 0.0);
                affinity += w;
                if (w > 0) liked.add(t);
            }
            signals.addAll(liked);
            double score = affinity + rating(it) / 10;
            int overlap = 0, hits = 0;
            for (String t : tokens) if (seed.contains(t)) { overlap++; signals.add("similar:" + t); }
            String text = (str(it, "title") + " " + str(it, "description") + " " + String.join(" ", tokens) + " "
                    + str(it, "year")).toLowerCase(Locale.ROOT);
            for (String w : words) if (text.contains(w)) { hits++; signals.add("query:" + w); }
            for (String m : moods) if (text.contains(m)) { score += 0.5; signals.add("mood:" + m); }
            for (String g : selected) if (tokens.contains("genre:" + g)) { score += 1.5; signals.add("genre_selected:" + g); }
            score += 1.5 * overlap + 2 * hits - (shown.contains(key) ? 1 : 0);
            String code, reason;
            if (overlap > 0) {
                code = "SIMILAR_TO_SEED";
                reason = "Shares " + names(signals, "similar:") + " with " + seedTitle + ".";
            } else if (hits > 0) {
                code = "QUERY_MATCH";
                reason = "Matches \"" + names(signals, "query:") + "\" in its title, description or genres.";
            } else if (affinity > 0) {
                code = "TASTE_MATCH";
                liked.sort(Comparator.comparingDouble((String t) -> -weights.get(t)));
                reason = "Because you liked or watched titles in " + names(liked, "") + ".";
            } else {
                code = "CATALOG_PICK";
                reason = rating(it) > 0 ? "Rated " + str(it, "rating") + " in your catalog." : "New in your catalog.";
            }
            return new Scored(key, round(score), affinity, signals, code, reason, overlap, hits);
        }
    }

    private record Scored(String key, double score, double affinity, List<String> signals, String reasonCode,
                          String reason, int overlap, int hits) {
        static final Comparator<Scored> ORDER = Comparator.comparingDouble((Scored s) -> -s.score).thenComparing(Scored::key);
    }

    /** Up to three readable names from signals such as "genre:action" or "query:space". */
    private static String names(List<String> signals, String prefix) {
        List<String> out = new ArrayList<>();
        for (String s : signals) {
            if (!s.startsWith(prefix)) continue;
            String rest = s.substring(prefix.length());
            String name = rest.substring(rest.indexOf(':') + 1);
            if (!out.contains(name) && out.size() < 3) out.add(name);
        }
        return String.join(", ", out);
    }

    /** -1 for a negative action or event (dislike, ignore, dismiss...), 1 for a positive one, 0 otherwise. */
    static int polarity(String action) {
        if (action == null) return 0;
        String a = action.toLowerCase(Locale.ROOT).replace('-', '_');
        if (a.startsWith("undo") || a.contains("not_tonight")) return 0;
        for (String n : NEGATIVE) if (a.contains(n)) return -1;
        for (String p : POSITIVE) if (a.contains(p)) return 1;
        return 0;
    }

    // ---- notes ----

    private Object saveNote(String who, String id, Map<String, Object> in) {
        String title = raw(in, "title"), body = raw(in, "body");
        if (title.length() > 160 || body.length() > 20000) throw new HubError(400, "Title or body is too long.");
        int base = intv(in, "baseRevision", 0);
        Note n = notes.get(who + "/" + id);
        if (n == null && base > 0) throw new HubError(404, "Note " + id + " does not exist on the Hub.");
        if (n != null && n.revision != base) {
            throw new HubError(409, obj("error", "The note changed on the Hub (revision " + n.revision + ").", "note", n.json()));
        }
        if (n == null) {
            n = new Note();
            n.id = id;
            n.owner = who;
            n.createdAt = iso(now());
            notes.put(who + "/" + id, n);
        }
        n.title = title;
        n.body = body;
        n.revision++;
        n.updatedAt = iso(now());
        return obj("note", n.json());
    }

    private Object deleteNote(String who, String id, Map<String, Object> in) {
        Note n = notes.get(who + "/" + id);
        if (n == null) throw new HubError(404, "Note " + id + " does not exist on the Hub.");
        if (n.revision != intv(in, "revision", 0)) {
            throw new HubError(409, obj("error", "The note changed on the Hub (revision " + n.revision + ").", "note", n.json()));
        }
        notes.remove(who + "/" + id);
        return obj("ok", true, "deleted", id);
    }

    // ---- state classes ----

    private static final class Pairing { String code, deviceName, token, status = "pending"; long expiresAt; }

    private static final class Session { String id, profileId; long expiresAt; final Set<String> shown = new LinkedHashSet<>(); }

    private static final class Note {
        String id, owner, title, body, createdAt, updatedAt;
        int revision;

        Map<String, Object> json() {
            return obj("id", id, "title", title, "body", body, "revision", revision, "createdAt", createdAt, "updatedAt", updatedAt);
        }
    }

    private static final class Profile {
        final String id;
        String localProfileId, name;
        boolean kids, linked;
        final Map<String, Integer> ratings = new HashMap<>();
        final Set<String> ignored = new HashSet<>();
        final Map<String, String> feedback = new HashMap<>();
        final Map<String, Integer> outcomes = new HashMap<>();
        final Map<String, Long> snoozed = new HashMap<>();
        final Map<String, Map<String, Map<String, Object>>> lists = new HashMap<>();

        Profile(String id) {
            this.id = this.localProfileId = this.name = id;
        }

        Map<String, Map<String, Object>> list(String kind) {
            return lists.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        }

        Set<String> touched() {
            Set<String> keys = new LinkedHashSet<>(ratings.keySet());
            keys.addAll(feedback.keySet());
            keys.addAll(outcomes.keySet());
            keys.addAll(ignored);
            for (Map<String, Map<String, Object>> l : lists.values()) keys.addAll(l.keySet());
            return keys;
        }

        /** How much this profile is drawn to an item: ratings and feedback count most, then watching. */
        double signal(String key) {
            double s = 2 * ratings.getOrDefault(key, 0) + 2 * polarity(feedback.get(key))
                    + 0.5 * Math.max(-2, Math.min(2, outcomes.getOrDefault(key, 0)));
            if (list("watchlist").containsKey(key)) s += 1.5;
            if (list("watchNext").containsKey(key)) s += 1;
            if (list("history").containsKey(key)) s += 1;
            if (list("progress").containsKey(key)) s += 0.5;
            return ignored.contains(key) ? s - 1 : s;
        }

        boolean excluded(String key, boolean rewatch) {
            return ignored.contains(key) || ratings.getOrDefault(key, 0) < 0 || polarity(feedback.get(key)) < 0
                    || outcomes.getOrDefault(key, 0) < 0
                    || snoozed.getOrDefault(key, 0L) > now() || (!rewatch && list("history").containsKey(key));
        }
    }

    static final class HubError extends RuntimeException {
        final int status;
        final Map<String, Object> body;

        HubError(int status, String message) {
            this(status, obj("error", message));
        }

        HubError(int status, Map<String, Object> body) {
            super(String.valueOf(body.get("error")));
            this.status = status;
            this.body = body;
        }
    }

    // ---- item and value helpers ----

    /** The hub's catalogItemId is the app's stable key (IptvItem.stableKey). */
    static String keyOf(Map<String, Object> it) {
        for (String k : List.of("stableKey", "serverStableKey", "catalogItemId")) if (!str(it, k).isEmpty()) return str(it, k);
        if (str(it, "streamId").isEmpty()) return "";
        String provider = str(it, "providerAccountId");
        return (provider.isEmpty() ? "" : provider + ":") + contentType(it) + ":" + str(it, "streamId");
    }

    static Map<String, Object> itemOut(String key, Map<String, Object> it) {
        Map<String, Object> o = new LinkedHashMap<>(it);
        o.put("stableKey", key);
        o.put("catalogItemId", key);
        return o;
    }

    static Set<String> tokens(Map<String, Object> it) {
        Set<String> out = new LinkedHashSet<>();
        if (it == null) return out;
        Object g = it.get("genres");
        List<?> genres = g instanceof List<?> l ? l : List.of(String.valueOf(g == null ? "" : g).split("[,/|]"));
        for (Object o : genres) {
            String t = String.valueOf(o).trim().toLowerCase(Locale.ROOT);
            if (!t.isEmpty() && !t.equals("null")) out.add("genre:" + t);
        }
        String category = str(it, "categoryName").toLowerCase(Locale.ROOT);
        if (!category.isEmpty()) out.add("category:" + category);
        return out;
    }

    static String contentType(Map<String, Object> it) {
        return orElse(str(it, "contentType").toUpperCase(Locale.ROOT), "MOVIE");
    }

    static String normType(String type) {
        String t = type.trim().toUpperCase(Locale.ROOT);
        return switch (t) {
            case "", "ANY", "ALL" -> "";
            case "MOVIES", "FILM", "FILMS" -> "MOVIE";
            case "TV", "SHOW", "SHOWS" -> "SERIES";
            case "CHANNEL", "CHANNELS" -> "LIVE";
            default -> t;
        };
    }

    static boolean typeMatches(Map<String, Object> it, String wanted) {
        String want = normType(wanted), have = contentType(it);
        return want.isEmpty() || have.equals(want) || (want.equals("SERIES") && have.equals("EPISODE"));
    }

    static double rating(Map<String, Object> it) {
        double r = num(str(it, "rating").replaceAll("[^0-9.].*", ""));
        return r > 10 ? r / 10 : r;
    }

    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (w.length() > 1 && !STOP_WORDS.contains(w) && !out.contains(w)) out.add(w);
        }
        return out;
    }

    static Set<String> lowerSet(List<Object> values) {
        Set<String> out = new LinkedHashSet<>();
        for (Object o : values) if (o != null && !o.toString().isBlank()) out.add(o.toString().trim().toLowerCase(Locale.ROOT));
        return out;
    }

    private boolean once(String kind, String id) { return id.isEmpty() || seen.add(kind + ":" + id); }

    private void count(String name) { counts.merge(name, 1, Integer::sum); }

    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new IllegalArgumentException("Expected a JSON object");
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        return m.get(key) instanceof List<?> l ? (List<Object>) l : List.of();
    }

    static String raw(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v.toString();
    }

    static String str(Map<String, Object> m, String key) { return raw(m, key).trim(); }

    static String need(Map<String, Object> m, String key) {
        String v = str(m, key);
        if (v.isEmpty()) throw new IllegalArgumentException(key + " is required");
        return v;
    }

    static int intv(Map<String, Object> m, String key, int fallback) {
        if (m != null && m.get(key) instanceof Number n) return n.intValue();
        double d = num(str(m, key));
        return d == 0 && !str(m, key).startsWith("0") ? fallback : (int) d;
    }

    static int qint(Map<String, String> q, String key, int fallback) {
        return clamp((int) num(q.getOrDefault(key, String.valueOf(fallback))), 1, 500);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }

    static double round(double v) { return Math.round(v * 1000) / 1000.0; }

    static String orElse(String v, String fallback) { return v == null || v.isEmpty() ? fallback : v; }

    static long now() { return System.currentTimeMillis(); }

    static String iso(long ms) { return ISO.format(java.time.Instant.ofEpochMilli(ms)); }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String randomCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) s.append(letters.charAt(RANDOM.nextInt(letters.length())));
        return s.append('-').append(1000 + RANDOM.nextInt(9000)).toString();
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) return q;
        for (String part : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Percent-decoding of one path segment ('+' stays '+'). */
    static String decodePath(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** Just enough JSON: objects as LinkedHashMap, arrays as List, numbers as Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.bad();
            return v;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw bad();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (peek('}')) return m;
                do {
                    ws();
                    String key = string();
                    expect(':');
                    m.put(key, value());
                } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (peek(']')) return l;
                do l.add(value()); while (peek(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String word : List.of("true", "false", "null")) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            try {
                // Numbers are read more loosely than strict JSON allows: any run of sign, digit,
                // dot and exponent characters that Long.parseLong or Double.parseDouble accepts is
                // kept, so +5, 007, .5 and 5. all parse instead of failing. A plain integer of up
                // to 18 digits becomes a Long (007 gives 7); anything else becomes a Double.
                return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
            } catch (NumberFormatException e) {
                throw bad();
            }
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                // An unescaped control character such as a raw newline is taken into the string as
                // it is, whereas strict JSON refuses it.
                if (c != '\\' || i >= s.length()) {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                if (e == 'u') {
                    if (i + 4 > s.length()) throw bad();
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    // An escape letter outside nrtbf and u yields the letter itself, so \q gives q
                    // instead of the error strict JSON calls for; \" , \\ and \/ still give the
                    // escaped character as JSON does.
                    b.append("nrtbf".indexOf(e) >= 0 ? "\n\r\t\b\f".charAt("nrtbf".indexOf(e)) : e);
                }
            }
            throw bad();
        }

        private boolean peek(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw bad();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException bad() {
            return new IllegalArgumentException("Invalid JSON at offset " + i);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof String str) {
                quote(b, str);
            } else if (v instanceof Map<?, ?> m) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    b.append(sep);
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Collection<?> c) {
                b.append('[');
                String sep = "";
                for (Object o : c) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else if (v == null || (v instanceof Double d && (d.isNaN() || d.isInfinite()))) {
                b.append("null");
            } else {
                b.append(v);
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
