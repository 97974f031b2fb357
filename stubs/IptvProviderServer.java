/*
 * Stand-in for the user's IPTV provider (an Xtream Codes style panel), written from the app's
 * XtreamApiClient and its callers: player_api.php (login info and the get_* actions), the
 * /live|/movie|/series/USER/PASS/ID.EXT stream paths, /img/ placeholder images and /subs/ subtitle
 * files. Every answer is computed from the catalog file (system property stubs.iptv.data, default
 * stubs/iptv-catalog.json) and the request. Loopback only.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubs.HubServer.send;

/**
 * Serves a provider's player API, stream, image and subtitle paths from a JSON catalog read once
 * in the constructor, and appends every request URI to a synchronized log that requests() copies.
 * handle routes by path. player_api.php checks the credentials in the query and builds
 * LinkedHashMap answers through obj, while stream paths check the credentials in the URL and the
 * id against the catalog. Every answer is written by HubServer.send, and the exchange is always
 * closed. Runtime failures become a 500 carrying the exception text.
 */
public final class IptvProviderServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object> data;
    private final Map<String, Object> account;

    public IptvProviderServer(int port) {
        try {
            Path file = Path.of(System.getProperty("stubs.iptv.data", "stubs/iptv-catalog.json"));
            data = map(HubServer.Json.parse(Files.readString(file)));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        account = map(data.get("account"));
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public IptvProviderServer start() {
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) {
        IptvProviderServer s = new IptvProviderServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("IPTV provider stand-in at " + s.url() + "  account: "
                + s.account.get("username") + " / " + s.account.get("password"));
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.split("/");
            if (path.equals("/player_api.php")) {
                playerApi(ex, query(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                // Every .png path under /img/ answers 200 here, whether or not the id is in the
                // catalog, with an 8x8 single-colour picture derived from the path rather than
                // real artwork.
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/subs/") && parts.length == 3) {
                Map<String, Object> movie = find("movies", parts[2].replaceFirst("\\.vtt$", ""));
                if (movie == null || !Boolean.TRUE.equals(movie.get("subtitles"))) send(ex, 404, "text/plain", utf8("Not found"));
                else send(ex, 200, "text/vtt", utf8("WEBVTT\n\n00:00:00.000 --> 00:00:05.000\n" + movie.get("name")
                        + "\n\n00:00:05.000 --> 00:00:10.000\n" + movie.get("plot") + "\n"));
            } else if (parts.length == 5 && List.of("live", "movie", "series").contains(parts[1])) {
                stream(ex, parts[1], parts[2], parts[3], parts[4].replaceFirst("\\.[^.]*$", ""));
            } else {
                send(ex, 404, "text/plain", utf8("Not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", utf8(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private boolean authorized(String user, String pass) {
        return account.get("username").equals(user) && account.get("password").equals(pass);
    }

    private void playerApi(HttpExchange ex, Map<String, String> q) throws IOException {
        // A real panel answers bad credentials on every action with HTTP 200 and auth 0.
        if (!authorized(q.get("username"), q.get("password"))) {
            json(ex, obj("user_info", obj("auth", 0)));
            return;
        }
        String base = base(ex), cat = q.get("category_id");
        Object body = switch (q.getOrDefault("action", "")) {
            case "" -> loginInfo(ex);
            case "get_live_categories" -> categories("live");
            case "get_vod_categories" -> categories("movie");
            case "get_series_categories" -> categories("series");
            case "get_live_streams" -> entries("live", cat, base);
            case "get_vod_streams" -> entries("movies", cat, base);
            case "get_series" -> entries("series", cat, base);
            case "get_series_info" -> seriesInfo(find("series", q.get("series_id")), base);
            case "get_vod_info" -> vodInfo(find("movies", q.get("vod_id")), base);
            case "get_short_epg" -> shortEpg(find("live", q.get("stream_id")), q.getOrDefault("limit", "4"));
            default -> List.of();
        };
        json(ex, body);
    }

    // ---- player_api.php answers ----

    private Object loginInfo(HttpExchange ex) {
        long now = Instant.now().getEpochSecond();
        // The expiry and creation dates come from the catalog, but active_cons and is_trial are
        // fixed at "0" whatever the traffic. server_info's url is always the loopback address, not
        // the host the client used.
        return obj("user_info", obj("username", account.get("username"), "password", account.get("password"),
                        "message", "", "auth", 1, "status", "Active", "exp_date", str(epoch(account, "expires")),
                        "is_trial", "0", "active_cons", "0", "created_at", str(epoch(account, "created")),
                        "max_connections", str(account.get("max_connections")), "allowed_output_formats", List.of("m3u8", "ts")),
                "server_info", obj("url", "127.0.0.1", "port", str(server.getAddress().getPort()), "https_port", "",
                        "server_protocol", "http", "rtmp_port", "", "timezone", "UTC", "timestamp_now", now,
                        "time_now", TIME.format(Instant.ofEpochSecond(now))));
    }

    private Object categories(String type) {
        List<Object> out = new ArrayList<>();
        for (Object c : list(map(data.get("categories")).get(type))) {
            out.add(obj("category_id", str(map(c).get("id")), "category_name", map(c).get("name"), "parent_id", 0));
        }
        return out;
    }

    private Object entries(String type, String categoryId, String base) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(data.get(type))) {
            Map<String, Object> e = map(o);
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(e.get("category"))) continue;
            out.add(switch (type) {
                // Catch-up is fixed off (tv_archive 0) for every channel, and direct_source and
                // custom_sid are always empty.
                case "live" -> obj("num", out.size() + 1, "name", e.get("name"), "stream_type", "live",
                        "stream_id", e.get("id"), "stream_icon", base + "/img/live/" + e.get("id") + ".png",
                        "epg_channel_id", "ch" + e.get("id"), "added", str(epoch(e, "added")),
                        "category_id", e.get("category"), "custom_sid", "", "tv_archive", 0,
                        "direct_source", "", "tv_archive_duration", 0);
                case "movies" -> obj("num", out.size() + 1, "name", e.get("name"), "title", e.get("name"),
                        "year", e.get("year"), "stream_type", "movie", "stream_id", e.get("id"),
                        "stream_icon", base + "/img/movie/" + e.get("id") + ".png", "rating", e.get("rating"),
                        "rating_5based", fiveBased(e), "added", str(epoch(e, "added")), "category_id", e.get("category"),
                        "container_extension", e.get("ext"), "custom_sid", "", "direct_source", "");
                default -> seriesFields(e, base, obj("num", out.size() + 1, "name", e.get("name"), "series_id", e.get("id")));
            });
        }
        return out;
    }

    private Map<String, Object> seriesFields(Map<String, Object> e, String base, Map<String, Object> out) {
        out.putAll(obj("cover", base + "/img/series/" + e.get("id") + ".png", "plot", e.get("plot"), "cast", "",
                "director", "", "genre", e.get("genre"), "releaseDate", e.get("year"),
                "last_modified", str(epoch(e, "added")), "rating", e.get("rating"), "rating_5based", fiveBased(e),
                "backdrop_path", List.of(base + "/img/series/" + e.get("id") + "-backdrop.png"),
                "youtube_trailer", "", "episode_run_time", str(e.get("minutes")), "category_id", e.get("category")));
        return out;
    }

    private Object seriesInfo(Map<String, Object> s, String base) {
        if (s == null) return obj("seasons", List.of(), "info", obj(), "episodes", obj());
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> episodes = new LinkedHashMap<>();
        List<Object> titles = list(s.get("seasons"));
        for (int si = 0; si < titles.size(); si++) {
            List<Object> eps = list(titles.get(si)), out = new ArrayList<>();
            for (int ei = 0; ei < eps.size(); ei++) {
                long id = episodeId(s, si + 1, ei + 1);
                out.add(obj("id", str(id), "episode_num", ei + 1, "title", eps.get(ei), "container_extension", s.get("ext"),
                        "info", obj("movie_image", base + "/img/episode/" + id + ".png", "duration_secs", num(s, "minutes") * 60,
                                "duration", duration(num(s, "minutes")), "rating", s.get("rating")),
                        "custom_sid", "", "added", str(epoch(s, "added")), "season", si + 1, "direct_source", ""));
            }
            seasons.add(obj("season_number", si + 1, "name", "Season " + (si + 1), "episode_count", eps.size(),
                    "cover", base + "/img/series/" + s.get("id") + ".png", "air_date", ""));
            episodes.put(String.valueOf(si + 1), out);
        }
        return obj("seasons", seasons, "info", seriesFields(s, base, obj("name", s.get("name"))), "episodes", episodes);
    }

    private Object vodInfo(Map<String, Object> m, String base) {
        if (m == null) return obj("info", obj(), "movie_data", obj());
        String icon = base + "/img/movie/" + m.get("id") + ".png";
        return obj("info", obj("movie_image", icon, "backdrop_path", List.of(icon), "name", m.get("name"),
                        "o_name", m.get("name"), "plot", m.get("plot"), "genre", m.get("genre"), "releasedate", m.get("year"),
                        "rating", m.get("rating"), "duration_secs", num(m, "minutes") * 60, "duration", duration(num(m, "minutes")),
                        "subtitles", Boolean.TRUE.equals(m.get("subtitles")) ? base + "/subs/" + m.get("id") + ".vtt" : ""),
                "movie_data", obj("stream_id", m.get("id"), "name", m.get("name"), "added", str(epoch(m, "added")),
                        "category_id", m.get("category"), "container_extension", m.get("ext"), "custom_sid", "", "direct_source", ""));
    }

    // Programmes repeat in the channel's list order on a grid of slot_minutes, starting with the one on now.
    private Object shortEpg(Map<String, Object> ch, String limitParam) {
        List<Object> out = new ArrayList<>();
        if (ch == null) return obj("epg_listings", out);
        List<Object> progs = list(ch.get("epg"));
        long slot = num(ch, "slot_minutes") * 60, first = Instant.now().getEpochSecond() / slot;
        int limit = Math.max(1, Integer.parseInt(limitParam));
        for (long k = first; k < first + limit && !progs.isEmpty(); k++) {
            Map<String, Object> p = map(progs.get((int) (k % progs.size())));
            long start = k * slot, stop = start + slot;
            out.add(obj("id", ch.get("id") + "-" + start, "epg_id", "ch" + ch.get("id"), "title", b64(p.get("title")),
                    "lang", "en", "start", TIME.format(Instant.ofEpochSecond(start)), "end", TIME.format(Instant.ofEpochSecond(stop)),
                    "description", b64(p.get("desc")), "channel_id", "ch" + ch.get("id"),
                    "start_timestamp", str(start), "stop_timestamp", str(stop)));
        }
        return obj("epg_listings", out);
    }

    // ---- streams and images ----

    private void stream(HttpExchange ex, String type, String user, String pass, String id) throws IOException {
        if (!authorized(user, pass)) {
            send(ex, 401, "text/plain", utf8("Unauthorized"));
            return;
        }
        boolean known = switch (type) {
            case "live" -> find("live", id) != null;
            case "movie" -> find("movies", id) != null;
            default -> list(data.get("series")).stream().anyMatch(s -> hasEpisode(map(s), id));
        };
        // A known id gets one second of generated WAV audio, not the video a provider would
        // stream, so a player only ever receives a short audio clip.
        if (known) send(ex, 200, "audio/wav", wav(Long.parseLong(id)));
        else send(ex, 404, "text/plain", utf8("Not found"));
    }

    private static boolean hasEpisode(Map<String, Object> s, String id) {
        List<Object> seasons = list(s.get("seasons"));
        for (int si = 0; si < seasons.size(); si++)
            for (int ei = 0; ei < list(seasons.get(si)).size(); ei++)
                if (String.valueOf(episodeId(s, si + 1, ei + 1)).equals(id)) return true;
        return false;
    }

    private static long episodeId(Map<String, Object> series, int season, int episode) {
        return num(series, "id") * 100 + season * 10L + episode;
    }

    // One second of an 8 kHz 8-bit mono tone whose pitch follows the id.
    private static byte[] wav(long id) {
        int rate = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
        b.put(utf8("RIFF")).putInt(36 + rate).put(utf8("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put(utf8("data")).putInt(rate);
        double hz = 220 + (id % 12) * 40;
        for (int i = 0; i < rate; i++) b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    // An 8x8 one-colour PNG whose colour follows the path.
    private static byte[] png(String key) throws IOException {
        int rgb = key.hashCode() & 0xFFFFFF;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 8; y++) {
                z.write(0);
                for (int x = 0; x < 8; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(utf8(type));
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(utf8(type));
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- helpers ----

    // URLs in answers use the address the client reached this server at, with this server's port
    // where the Host header leaves it out.
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isBlank()) return url();
        return "http://" + host + (host.contains(":") ? "" : ":" + server.getAddress().getPort());
    }

    private Map<String, Object> find(String type, String id) {
        for (Object o : list(data.get(type))) if (String.valueOf(map(o).get("id")).equals(id)) return map(o);
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json", utf8(HubServer.Json.write(body)));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o == null ? List.of() : (List<Object>) o;
    }

    private static long num(Map<String, Object> m, String key) {
        return ((Number) m.get(key)).longValue();
    }

    private static long epoch(Map<String, Object> m, String key) {
        return LocalDate.parse((String) m.get(key)).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private static double fiveBased(Map<String, Object> m) {
        return Math.round(Double.parseDouble((String) m.get("rating")) * 50) / 100.0;
    }

    private static String duration(long minutes) {
        return String.format("%02d:%02d:00", minutes / 60, minutes % 60);
    }

    private static String str(Object o) {
        return String.valueOf(o);
    }

    private static String b64(Object o) {
        return Base64.getEncoder().encodeToString(utf8(String.valueOf(o)));
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
