/*
 * Keeps one WebSocket to the Hub's social endpoint for the current token. connect derives a wss
 * URL from the configured sync server and opens the socket with the shared listener.
 * scheduleReconnect queues a ReconnectTask on a single-thread scheduler after a growing delay, but
 * only while the client is open and holds a non-blank token. Outgoing frames pass through
 * sendMessage, which needs both the connected flag and a socket. closed and connected are volatile
 * so that a write on one thread is seen by the others.
 */
package app.hub;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.dispatch.ReconnectTask;
import app.socket.SocialSocketListener;
import app.sync2.SyncConnection;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * The Hub's social WebSocket (wss://hub/ws/social?token=...): joins and leaves rooms, reconnects
 * with backoff, and hands received chat messages (httpClient), the connected state (wsClient) and
 * every received event (inboundClient) to the callbacks it was built with.
 */
public final class SocialSyncClient {
    /**
     * One shared formatter for UTC timestamps with milliseconds and a literal Z. SimpleDateFormat
     * is not thread-safe, so each parse locks on it.
     */
    public static final SimpleDateFormat timestampFormat;
    public volatile boolean closed;
    public volatile boolean connected;
    public final Function1 httpClient;
    public final Function1 inboundClient;
    public final SocialSocketListener listener;
    public final OkHttpClient okHttpClient;
    /**
     * Number of reconnects scheduled so far, which drives the backoff delay.
     */
    public int reconnectAttempts;
    /**
     * Pending reconnect. It is cancelled before a new one is scheduled, so at most one stays
     * queued.
     */
    public ScheduledFuture reconnectTask;
    /**
     * Last room passed to joinRoom.
     */
    public String roomId;
    public final ScheduledExecutorService scheduler;
    public final SyncConnection settings;
    public WebSocket socket;
    public String token;
    public final Function1 wsClient;

    static {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timestampFormat = simpleDateFormat;
    }

    public SocialSyncClient(SyncConnection syncConnection, Function1 messageCallback, Function1 connectedCallback, Function1 inboundCallback) {
        Intrinsics.checkNotNullParameter(syncConnection, "settings");
        this.settings = syncConnection;
        this.httpClient = messageCallback;
        this.wsClient = connectedCallback;
        this.inboundClient = inboundCallback;
        // No read timeout on the long-lived socket; a ping every 20 seconds keeps it alive.
        this.okHttpClient = new OkHttpClient.Builder()
                .readTimeout(0L, TimeUnit.MILLISECONDS)
                .pingInterval(20L, TimeUnit.SECONDS)
                .build();
        // A single worker thread runs the reconnect tasks one at a time.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactoryImpl(0));
        this.listener = new SocialSocketListener(this);
    }

    /**
     * Accepts epoch milliseconds as a Number (truncated, so 1.9 gives 1) or as numeric text ("42"
     * gives 42), and otherwise parses the timestamp format. Any other type, null, or unparsable
     * text returns null.
     */
    public static final Long parseTimestamp$parseIsoToMillis(SocialSyncClient socialSyncClient, Object obj) {
        Object parsed;
        socialSyncClient.getClass();
        if (obj instanceof Number) {
            return Long.valueOf(((Number) obj).longValue());
        }
        if (obj instanceof String) {
            String str = (String) obj;
            Long numeric = StringsKt.toLongOrNull(str);
            if (numeric != null) {
                return numeric;
            }
            try {
                Date parse;
                synchronized (timestampFormat) {
                    parse = timestampFormat.parse(str);
                }
                parsed = parse != null ? Long.valueOf(parse.getTime()) : null;
            } catch (Throwable th) {
                parsed = ResultKt.createFailure(th);
            }
            // A parse exception is captured as a failure value and turned into null here.
            return (Long) (parsed instanceof Result.Failure ? null : parsed);
        }
        return null;
    }

    /**
     * Does nothing once closed or while the token is null or blank.
     */
    public static final void scheduleReconnect(SocialSyncClient socialSyncClient) {
        if (!socialSyncClient.closed) {
            String str = socialSyncClient.token;
            if (str != null && !StringsKt.isBlank(str)) {
                ScheduledFuture scheduledFuture = socialSyncClient.reconnectTask;
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(false);
                }
                int attempts = socialSyncClient.reconnectAttempts + 1;
                socialSyncClient.reconnectAttempts = attempts;
                // Exponential backoff, capped at 60 seconds.
                long min = Math.min(60L, 1L << Math.min(attempts, 6));
                // The delay is 2, 4, 8, 16 and 32 seconds for attempts one to five, then 60 from
                // the sixth on, because the shift stops at 6 (64) before the 60 cap applies.
                socialSyncClient.reconnectTask = socialSyncClient.scheduler.schedule(new ReconnectTask(socialSyncClient), min, TimeUnit.SECONDS);
            }
        }
    }

    public final void joinRoom(String str) {
        try {
            Intrinsics.checkNotNullParameter(str, "roomId");
            // The room id is stored before sending, so it is kept even when sendMessage drops the
            // frame because there is no connection yet.
            this.roomId = str;
            JSONObject jPut = new JSONObject().put("type", "joinRoom").put("roomId", str);
            Intrinsics.checkNotNullExpressionValue(jPut, "put(...)");
            sendMessage(jPut);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void connect() {
        try {
            String wsBaseUrl;
            String str = this.token;
            if (str == null) {
                // With no token, no connection is attempted.
                return;
            }
            Set set = BaseUrlResolver.trustedHosts;
            String baseUrl = BaseUrlResolver.resolveBaseUrl(this.settings.getSyncServerUrl());
            if (baseUrl == null || !HubUrls.INSTANCE.isHttpsUrl(baseUrl)) {
                wsBaseUrl = null;
            } else {
                int httpsIndex = StringsKt.indexOf(baseUrl, "https://", 0, true);
                if (httpsIndex >= 0) {
                    int end = httpsIndex + 8;
                    if (end < httpsIndex) {
                        throw new IndexOutOfBoundsException("End index (" + end + ") is less than start index (" + httpsIndex + ").");
                    }
                    wsBaseUrl = ((Object) baseUrl.subSequence(0, httpsIndex)) + "wss://" + ((Object) baseUrl.subSequence(end, baseUrl.length()));
                } else {
                    wsBaseUrl = baseUrl;
                }
            }
            if (wsBaseUrl == null) {
                return;
            }
            // The token goes in the query string, encoded as UTF-8 form data, so for example a
            // space becomes +.
            String socketUrl = wsBaseUrl + "/ws/social?token=" + URLEncoder.encode(str, Charsets.UTF_8.name());
            WebSocket webSocketSession = this.socket;
            if (webSocketSession != null) {
                // Any previous socket is cancelled first, so this client keeps only one
                // connection.
                webSocketSession.cancel();
            }
            Request request = new Request.Builder().url(socketUrl).build();
            // OkHttp runs the upgrade; the listener's onOpen marks this client connected.
            this.socket = this.okHttpClient.newWebSocket(request, this.listener);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void sendMessage(JSONObject jSONObject) {
        WebSocket webSocketSession;
        // Messages are dropped, not queued, until connected is set and a socket exists. OkHttp
        // closes the socket (1001) when its outgoing queue would exceed 16 MiB.
        if (this.connected && (webSocketSession = this.socket) != null) {
            String string = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            webSocketSession.send(string);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
