/*
 * The social part of the hub stand-in: stubs.HubServer hands it /api/social/..., /api/v1/social/...
 * and the realtime socket /ws/social. Written from the app's callers (app.hub.SocialApiClient and
 * its bodies in app/hub, app.social.SocialRepository, app.hub.SocialSyncClient with
 * app.socket.SocialSocketListener, app.hub.DiscussionsFetchJob, the local web server's social
 * routes). In memory: the seeded accounts, community terms, rooms (direct rooms, and the watch room
 * of a catalog key the app uploaded), messages with read marks, friends, blocks, reports,
 * recommendations (posted into the direct room of sender and recipient), presence, parties and
 * discussions; every answer is computed from what the clients posted. The socket is mockwebserver's
 * WebSocket upgrade: joinRoom / leaveRoom, each new message of a joined room pushed to every socket
 * that joined it (the sender's other devices too) as {"type":"message","message":{...}}, and
 * {"type":"error","message":...} for a bad frame.
 */
package stubs;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubs.HubServer.decodePath;
import static stubs.HubServer.hex;
import static stubs.HubServer.iso;
import static stubs.HubServer.list;
import static stubs.HubServer.need;
import static stubs.HubServer.now;
import static stubs.HubServer.obj;
import static stubs.HubServer.orElse;
import static stubs.HubServer.qint;
import static stubs.HubServer.str;

final class HubSocial {
    static final String TERMS_VERSION = "2026-10-01";
    private static final long VIEWER_TIMEOUT_MS = 120_000;

    /** The seeded accounts by user id: {username, password, display name}. */
    static final Map<String, String[]> ACCOUNTS = new LinkedHashMap<>();

    static {
        ACCOUNTS.put("u1", new String[]{HubServer.USER, HubServer.PASSWORD, HubServer.DISPLAY_NAME});
        ACCOUNTS.put("u2", new String[]{HubServer.FRIEND, HubServer.FRIEND_PASSWORD, "Casey Rivera"});
        ACCOUNTS.put("u3", new String[]{"robin", "robin-pass", "Robin Park"});
    }

    private final Object lock;
    private final Map<String, Map<String, Object>> catalog;
    private final Map<String, Long> termsAccepted = new HashMap<>();
    private final Map<String, String> sessionTokens = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Friendship> friendships = new LinkedHashMap<>();
    private final Map<String, Long> blocks = new LinkedHashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Map<String, Map<String, Object>> presence = new LinkedHashMap<>();
    private final Map<String, Long> heartbeats = new HashMap<>();
    private final Set<Member> members = new LinkedHashSet<>();
    private int seq;

    /** lock: the object HubServer serves requests under; catalog: the items the app uploaded, by stable key. */
    HubSocial(Object lock, Map<String, Map<String, Object>> catalog) {
        this.lock = lock;
        this.catalog = catalog;
    }

    /** The user id of a seeded account whose username and password match, else null. */
    static String accountId(String username, String password) {
        for (Map.Entry<String, String[]> a : ACCOUNTS.entrySet()) {
            if (a.getValue()[0].equals(username) && a.getValue()[1].equals(password)) return a.getKey();
        }
        return null;
    }

    Object route(String m, String rawPath, Map<String, String> q, Map<String, Object> in, String me) {
        String path = rawPath.replaceFirst("^/api/v1/social/", "/api/social/");
        return switch (m + " " + path) {
            case "GET /api/social/terms" -> obj("terms", obj("version", TERMS_VERSION, "title", "AIIPTV Social Features Terms",
                    "body", List.of("Be kind: no harassment, hate, threats or impersonation.",
                            "Share no private information, credentials, stream URLs or content you have no rights to.",
                            "Messages can be reported; people can be blocked; reported content may be removed.")),
                    "accepted", termsAccepted.containsKey(me),
                    "acceptedAt", termsAccepted.containsKey(me) ? iso(termsAccepted.get(me)) : null);
            case "POST /api/social/terms/accept" -> {
                if (!TERMS_VERSION.equals(str(in, "termsVersion"))) {
                    throw new HubServer.HubError(409, "These are not the current community terms (" + TERMS_VERSION + "). Open them again.");
                }
                termsAccepted.put(me, now());
                yield obj("ok", true, "termsVersion", TERMS_VERSION, "acceptedAt", iso(termsAccepted.get(me)));
            }
            case "GET /api/social/session" -> {
                String token = "hubws_" + hex(16);
                sessionTokens.put(token, me);
                yield obj("token", token, "socketPath", "/ws/social");
            }
            case "GET /api/social/inbox" -> obj("rooms", rooms.values().stream().filter(r -> r.members.contains(me))
                    .sorted(Comparator.comparingLong(Room::activity).reversed()).limit(qint(q, "limit", 50))
                    .map(r -> roomJson(r, me)).toList());
            case "GET /api/social/rooms" -> obj("rooms", rooms.values().stream()
                    .filter(r -> canSee(r, me) && matches(q, "catalogItemId", r.catalogKey) && matches(q, "roomType", r.type))
                    .map(r -> roomJson(r, me)).toList());
            case "POST /api/social/rooms" -> obj("room", roomJson(createRoom(me, in), me));
            case "GET /api/social/catalog/rooms" -> {
                Room r = watchRoom(need(obj("catalogKey", q.get("catalogKey")), "catalogKey"), null);
                yield r == null ? List.of() : List.of(roomJson(r, me));
            }
            case "GET /api/social/users" -> obj("users", ACCOUNTS.keySet().stream().filter(id -> !id.equals(me)).map(this::userJson).toList());
            case "GET /api/social/friends" -> obj("friendships", friendships.values().stream()
                    .filter(f -> f.involves(me) && !f.status.equals("declined")).map(f -> f.json(me)).toList());
            case "POST /api/social/friends" -> obj("friendship", requestFriend(me, otherUser(me, need(in, "userId"))).json(me));
            case "GET /api/social/blocks" -> {
                List<Object> out = new ArrayList<>();
                blocks.forEach((k, at) -> {
                    if (k.startsWith(me + ">")) out.add(obj("id", k, "blockedUser", userJson(k.substring(me.length() + 1)), "createdAt", iso(at)));
                });
                yield obj("blocks", out);
            }
            case "POST /api/social/reports" -> report(me, in);
            case "POST /api/social/recommendations" -> {
                String target = otherUser(me, need(in, "targetUserId"));
                Map<String, Object> media = in.get("media") instanceof Map<?, ?> ? HubServer.map(in.get("media")) : obj();
                media.put("catalogItemId", need(in, "catalogItemId"));
                Room r = directRoom(me, target);
                Map<String, Object> msg = post(me, r, orElse(str(in, "text"), "Recommended a title"), "", "recommendation", media);
                yield obj("recommendation", obj("id", msg.get("id"), "roomId", r.id, "targetUserId", target,
                        "catalogItemId", media.get("catalogItemId")), "message", msg);
            }
            case "GET /api/social/watching" -> {
                String key = need(obj("catalogKey", q.get("catalogKey")), "catalogKey");
                yield obj("viewers", presence.entrySet().stream().filter(e -> e.getKey().endsWith(">" + key)
                        && !e.getKey().startsWith(me + ">") && now() - heartbeats.get(e.getKey()) < VIEWER_TIMEOUT_MS)
                        .map(Map.Entry::getValue).toList());
            }
            case "POST /api/social/watching" -> {
                String key = need(in, "catalogKey");
                Map<String, Object> p = obj("id", me + ">" + key, "roomId", in.get("roomId"), "catalogKey", key,
                        "catalogTitle", str(in, "catalogTitle"), "catalogType", in.get("catalogType"), "positionMs", in.get("positionMs"),
                        "durationMs", in.get("durationMs"), "playbackState", orElse(str(in, "playbackState"), "watching"),
                        "deviceName", in.get("deviceName"), "lastHeartbeatAt", iso(now()), "user", userJson(me));
                presence.put(me + ">" + key, p);
                heartbeats.put(me + ">" + key, now());
                yield obj("presence", p);
            }
            case "POST /api/social/parties" -> obj("party", party(me, in));
            case "POST /api/social/watch-rooms" -> party(me, in);
            case "POST /api/social/share/media" -> {
                Map<String, Object> share = in.get("metadata") instanceof Map<?, ?> ? HubServer.map(in.get("metadata")) : obj();
                share.put("catalogItemId", need(in, "catalogItemId"));
                yield obj("message", post(me, room(need(in, "roomId")), orElse(str(in, "text"), "Shared a title"), "", "share", share));
            }
            case "GET /api/social/discussions" -> {
                long since = now() - 86_400_000L;
                yield obj("discussions", rooms.values().stream().filter(r -> r.open() && !r.messages.isEmpty())
                        .sorted(Comparator.comparingLong((Room r) -> r.messages.stream().filter(x -> r.times.get(x.get("id")) > since).count())
                                .thenComparingLong(Room::activity).reversed())
                        .limit(20).map(r -> {
                            Map<String, Object> o = roomJson(r, me);
                            o.put("messageCount", r.messages.size());
                            return o;
                        }).toList());
            }
            default -> routeWithId(m, path.substring("/api/social/".length()).split("/"), q, in, me);
        };
    }

    private Object routeWithId(String m, String[] s, Map<String, String> q, Map<String, Object> in, String me) {
        String id = s.length > 1 ? decodePath(s[1]) : "";
        if (s.length == 3 && s[0].equals("rooms")) {
            Room r = room(id);
            switch (m + " " + s[2]) {
                case "GET messages" -> {
                    access(r, me);
                    int limit = qint(q, "limit", 50);
                    return obj("messages", r.messages.subList(Math.max(0, r.messages.size() - limit), r.messages.size()).stream()
                            .filter(x -> !blocked(me, str(x, "senderUserId"))).toList());
                }
                case "POST messages" -> {
                    return obj("message", post(me, r, str(in, "text"), str(in, "clientMessageId"), "text", null));
                }
                case "POST read" -> {
                    access(r, me);
                    r.read.put(me, r.messages.size());
                    return obj("ok", true, "roomId", r.id, "unreadCount", 0);
                }
                case "POST control" -> {
                    access(r, me);
                    Map<String, Object> event = obj("type", "control", "roomId", r.id, "action", need(in, "action"),
                            "positionMs", in.get("positionMs"), "durationMs", in.get("durationMs"), "userId", me,
                            "displayName", ACCOUNTS.get(me)[2], "createdAt", iso(now()));
                    push(r, me, event);
                    return obj("ok", true, "control", event);
                }
                default -> { }
            }
        }
        if (s.length == 3 && s[0].equals("friends") && s[2].equals("respond") && m.equals("POST")) {
            Friendship f = friendships.get(id);
            if (f == null || !f.involves(me)) throw new HubServer.HubError(404, "No friend request " + id + ".");
            if (!f.to.equals(me)) throw new HubServer.HubError(403, "Only the person asked can answer a friend request.");
            if (!f.status.equals("pending")) throw new HubServer.HubError(409, "This friend request was already answered.");
            String status = str(in, "status");
            if (!status.equals("accepted") && !status.equals("declined")) throw new HubServer.HubError(400, "status is accepted or declined");
            f.status = status;
            return obj("friendship", f.json(me));
        }
        if (s.length == 2 && s[0].equals("blocks") && (m.equals("POST") || m.equals("DELETE"))) {
            String target = otherUser(me, id);
            if (m.equals("POST")) {
                blocks.putIfAbsent(me + ">" + target, now());
                friendships.values().removeIf(f -> f.involves(me) && f.involves(target));
                return obj("block", obj("id", me + ">" + target, "blockedUser", userJson(target), "createdAt", iso(blocks.get(me + ">" + target))));
            }
            if (blocks.remove(me + ">" + target) == null) throw new HubServer.HubError(404, "This person is not blocked.");
            return obj("ok", true, "unblockedUserId", target);
        }
        throw new HubServer.HubError(404, "No route for " + m + " /api/social/" + String.join("/", s) + ".");
    }

    // ---- rooms and messages ----

    private static final class Room {
        String id, type, title, catalogKey, catalogTitle, catalogType, posterUrl;
        long createdAt = now();
        final Set<String> members = new LinkedHashSet<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Map<Object, Long> times = new HashMap<>();
        final Map<String, Integer> read = new HashMap<>();

        /** Watch rooms and discussions are open to every account; direct and group rooms to their members. */
        boolean open() {
            return type.equals("watchParty") || type.equals("discussion");
        }

        long activity() {
            return messages.isEmpty() ? createdAt : times.get(messages.get(messages.size() - 1).get("id"));
        }
    }

    private Room room(String id) {
        Room r = rooms.get(id);
        if (r == null) throw new HubServer.HubError(404, "Room " + id + " does not exist.");
        return r;
    }

    private boolean canSee(Room r, String me) {
        return r.open() || r.members.contains(me);
    }

    /** Reading or writing an open room makes the account a member, so the room shows in its inbox. */
    private void access(Room r, String me) {
        if (!canSee(r, me)) throw new HubServer.HubError(403, "You are not a member of this room.");
        r.members.add(me);
    }

    private Room newRoom(String type, String title, String creator) {
        Room r = new Room();
        r.id = "r" + (++seq);
        r.type = type;
        r.title = title;
        if (creator != null) r.members.add(creator);
        rooms.put(r.id, r);
        return r;
    }

    private Room createRoom(String me, Map<String, Object> in) {
        String type = need(in, "roomType");
        if (!List.of("direct", "group", "watchParty", "discussion").contains(type)) {
            throw new HubServer.HubError(400, "roomType is direct, group, watchParty or discussion");
        }
        List<String> others = new ArrayList<>();
        for (Object o : list(in, "participantUserIds")) {
            String id = otherUser(me, String.valueOf(o));
            if (!others.contains(id)) others.add(id);
        }
        if (type.equals("direct")) {
            if (others.size() != 1) throw new HubServer.HubError(400, "A direct room needs exactly one other person.");
            return directRoom(me, others.get(0));
        }
        String key = str(in, "catalogItemId");
        Room r = type.equals("watchParty") && !key.isEmpty() ? watchRoom(key, in) : null;
        if (r == null) {
            r = newRoom(type, orElse(str(in, "title"), "Room"), me);
            r.catalogKey = key.isEmpty() ? null : key;
        }
        r.members.add(me);
        r.members.addAll(others);
        return r;
    }

    private Room directRoom(String me, String other) {
        if (blocked(me, other) || blocked(other, me)) throw new HubServer.HubError(403, "You cannot message this person.");
        for (Room r : rooms.values()) {
            if (r.type.equals("direct") && r.members.equals(Set.of(me, other))) return r;
        }
        Room r = newRoom("direct", null, me);
        r.members.add(other);
        return r;
    }

    /** The watch room of a catalog key: found, made from the uploaded catalog item or the hint, or null. */
    private Room watchRoom(String key, Map<String, Object> hint) {
        for (Room r : rooms.values()) if (r.type.equals("watchParty") && key.equals(r.catalogKey)) return r;
        Map<String, Object> item = catalog.get(key);
        if (item == null && (hint == null || str(hint, "catalogTitle").isEmpty())) return null;
        if (item == null) item = obj("title", str(hint, "catalogTitle"), "contentType", str(hint, "catalogType"), "posterUrl", str(hint, "posterUrl"));
        String title = orElse(str(item, "title"), key);
        Room r = newRoom("watchParty", title, null);
        r.catalogKey = key;
        r.catalogTitle = title;
        r.catalogType = HubServer.contentType(item).toLowerCase(Locale.ROOT);
        r.posterUrl = orElse(str(item, "coverUrl"), str(item, "posterUrl"));
        return r;
    }

    private Map<String, Object> roomJson(Room r, String me) {
        Map<String, Object> last = r.messages.isEmpty() ? null : r.messages.get(r.messages.size() - 1);
        String title = r.title;
        if (r.type.equals("direct")) {
            String other = r.members.stream().filter(id -> !id.equals(me)).findFirst().orElse(me);
            title = "Chat with " + ACCOUNTS.get(other)[2];
        }
        int unread = 0;
        for (int i = r.read.getOrDefault(me, 0); i < r.messages.size(); i++) {
            String sender = str(r.messages.get(i), "senderUserId");
            if (!sender.equals(me) && !blocked(me, sender)) unread++;
        }
        return obj("id", r.id, "roomType", r.type, "title", title, "catalogItemId", r.catalogKey, "catalogTitle", r.catalogTitle,
                "catalogType", r.catalogType, "posterUrl", r.posterUrl, "lastMessage", last == null ? null : last.get("text"),
                "lastMessageAt", last == null ? null : last.get("createdAt"), "updatedAt", iso(r.activity()),
                "unreadCount", unread, "participantCount", r.members.size(),
                "participants", r.members.stream().map(this::userJson).toList());
    }

    /** A message from me to the room: terms, membership and blocks checked; the same clientMessageId sends once. */
    private Map<String, Object> post(String me, Room r, String text, String clientId, String type, Map<String, Object> share) {
        if (!termsAccepted.containsKey(me)) {
            throw new HubServer.HubError(428, obj("error", "Accept the current community terms before sending messages.",
                    "code", "SOCIAL_TERMS_REQUIRED"));
        }
        if (!canSee(r, me)) throw new HubServer.HubError(403, "You are not a member of this room.");
        if (text.isEmpty()) throw new HubServer.HubError(400, "Type a message first.");
        for (String other : r.members) {
            if (r.type.equals("direct") && (blocked(other, me) || blocked(me, other))) {
                throw new HubServer.HubError(403, "You cannot message this person.");
            }
        }
        for (Map<String, Object> x : r.messages) {
            if (!clientId.isEmpty() && clientId.equals(x.get("clientMessageId")) && me.equals(x.get("senderUserId"))) return x;
        }
        Map<String, Object> msg = obj("id", "m" + (++seq), "clientMessageId", clientId.isEmpty() ? null : clientId, "roomId", r.id,
                "senderUserId", me, "senderDisplayName", ACCOUNTS.get(me)[2], "messageType", type, "text", text, "createdAt", iso(now()));
        if (share != null) msg.put("sharePayload", share);
        return append(me, r, msg);
    }

    /** Adds the message of me to the room, as read by me, and pushes it to the room's other sockets. */
    private Map<String, Object> append(String me, Room r, Map<String, Object> msg) {
        r.messages.add(msg);
        r.times.put(msg.get("id"), now());
        r.members.add(me);
        r.read.put(me, r.messages.size());
        push(r, me, obj("type", "message", "message", msg));
        return msg;
    }

    private Map<String, Object> party(String me, Map<String, Object> in) {
        Room r = watchRoom(need(in, "catalogKey"), in);
        if (r == null) throw new HubServer.HubError(404, "The Hub has no catalog item " + str(in, "catalogKey") + "; sync the catalog first.");
        long at;
        try {
            at = str(in, "scheduledFor").isEmpty() ? now() : Instant.parse(str(in, "scheduledFor")).toEpochMilli();
        } catch (RuntimeException e) {
            throw new HubServer.HubError(400, "scheduledFor must be an ISO time such as 2026-01-31T20:00:00.000Z");
        }
        List<Object> invites = new ArrayList<>();
        String id = "p" + (++seq);
        for (Object o : list(in, "inviteUserIds")) {
            String user = otherUser(me, String.valueOf(o));
            r.members.add(user);
            invites.add(obj("id", id + ":" + user, "status", "invited", "user", userJson(user)));
        }
        String title = orElse(str(in, "title"), "Watch " + r.catalogTitle);
        append(me, r, obj("id", "m" + (++seq), "roomId", r.id, "senderUserId", me, "senderDisplayName", ACCOUNTS.get(me)[2],
                "messageType", "system", "text", ACCOUNTS.get(me)[2] + " planned \"" + title + "\" for " + iso(at) + ".", "createdAt", iso(now())));
        return obj("id", id, "title", title, "status", at > now() ? "scheduled" : "live", "scheduledFor", iso(at),
                "catalogKey", r.catalogKey, "catalogTitle", r.catalogTitle, "catalogType", r.catalogType,
                "room", roomJson(r, me), "createdBy", userJson(me), "invites", invites);
    }

    // ---- people ----

    private final class Friendship {
        String id, from, to, status;

        boolean involves(String user) {
            return from.equals(user) || to.equals(user);
        }

        Map<String, Object> json(String me) {
            return obj("id", id, "status", status, "direction", from.equals(me) ? "outgoing" : "incoming",
                    "otherUser", userJson(from.equals(me) ? to : from));
        }
    }

    private Friendship requestFriend(String me, String other) {
        if (blocked(me, other) || blocked(other, me)) throw new HubServer.HubError(403, "You cannot add this person.");
        for (Friendship f : friendships.values()) {
            if (!f.involves(me) || !f.involves(other)) continue;
            if (f.status.equals("declined")) {
                f.from = me;
                f.to = other;
                f.status = "pending";
            } else if (f.status.equals("pending") && f.to.equals(me)) {
                f.status = "accepted";
            }
            return f;
        }
        Friendship f = new Friendship();
        f.id = "f" + (++seq);
        f.from = me;
        f.to = other;
        f.status = "pending";
        friendships.put(f.id, f);
        return f;
    }

    private Object report(String me, Map<String, Object> in) {
        String type = orElse(str(in, "targetType"), str(in, "reportType")), target = need(in, "targetId");
        need(in, "reason");
        if (type.equals("user")) {
            otherUser(me, target);
        } else if (!type.equals("message") || rooms.values().stream().noneMatch(r -> canSee(r, me)
                && r.messages.stream().anyMatch(x -> target.equals(x.get("id"))))) {
            throw new HubServer.HubError(404, "Nothing to report: no " + type + " " + target + ".");
        }
        Map<String, Object> report = obj("id", "rep" + (++seq), "status", "received", "reporterUserId", me, "targetType", type,
                "targetId", target, "roomId", in.get("roomId"), "reason", str(in, "reason"), "details", in.get("details"), "createdAt", iso(now()));
        reports.add(report);
        return obj("report", report);
    }

    /** The id of another seeded account: 404 for an unknown one, 400 for oneself. */
    private static String otherUser(String me, String id) {
        if (!ACCOUNTS.containsKey(id)) throw new HubServer.HubError(404, "No Hub user " + id + ".");
        if (id.equals(me)) throw new HubServer.HubError(400, "That is your own account.");
        return id;
    }

    private boolean blocked(String blocker, String user) {
        return blocks.containsKey(blocker + ">" + user);
    }

    private Map<String, Object> userJson(String id) {
        boolean online = false;
        for (Member m : members) online |= m.user.equals(id);
        String[] a = ACCOUNTS.get(id);
        return obj("id", id, "username", a[0], "displayName", a[2], "status", online ? "online" : "offline");
    }

    private static boolean matches(Map<String, String> q, String key, String value) {
        return q.get(key) == null || q.get(key).equals(value);
    }

    // ---- the realtime socket ----

    /** The upgrade for /ws/social?token=...: a social session token, or a device token of the user it names; null refuses. */
    MockResponse upgrade(String token, String deviceUser) {
        String user = sessionTokens.getOrDefault(token, deviceUser);
        return user == null ? null : new MockResponse().withWebSocketUpgrade(new Member(user));
    }

    private void push(Room r, String sender, Map<String, Object> event) {
        String text = HubServer.Json.write(event);
        for (Member m : members) {
            if (m.rooms.contains(r.id) && !blocked(m.user, sender)) m.socket.send(text);
        }
    }

    private final class Member extends WebSocketListener {
        final String user;
        final Set<String> rooms = new LinkedHashSet<>();
        WebSocket socket;

        Member(String user) {
            this.user = user;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (lock) {
                socket = webSocket;
                members.add(this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (lock) {
                Map<String, Object> frame;
                try {
                    frame = HubServer.map(HubServer.Json.parse(text));
                } catch (IllegalArgumentException e) {
                    error("Send JSON objects such as {\"type\":\"joinRoom\",\"roomId\":\"...\"}.");
                    return;
                }
                String roomId = str(frame, "roomId"), type = str(frame, "type");
                Room r = HubSocial.this.rooms.get(roomId);
                if (type.equals("leaveRoom")) {
                    rooms.remove(roomId);
                    socket.send(HubServer.Json.write(obj("type", "left", "roomId", roomId)));
                } else if (!type.equals("joinRoom")) {
                    error("Unknown socket message type \"" + type + "\".");
                } else if (r == null || !canSee(r, user)) {
                    error("You cannot join room " + roomId + ".");
                } else {
                    rooms.add(roomId);
                    socket.send(HubServer.Json.write(obj("type", "joined", "roomId", roomId)));
                }
            }
        }

        private void error(String message) {
            socket.send(HubServer.Json.write(obj("type", "error", "message", message)));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            synchronized (lock) {
                members.remove(this);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onClosed(webSocket, 1006, String.valueOf(t));
        }
    }
}
