/*
 * Turns socket callbacks into updates of its SocialSyncClient owner. It writes the owner's
 * connected flag and reconnect counter, and it reads the owner's pending room and current socket.
 * Connection state goes out through wsClient, every parsed event through inboundClient and chat
 * messages through httpClient. Closes and failures share one disconnect path, which hands off to
 * scheduleReconnect.
 */
package app.socket;

import android.util.Log;

import app.hub.SocialSyncClient;

import com.example.aiiptvviewer.data.model.SocialMessage;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

/**
 * Listener of the social WebSocket. On open it marks its client connected and joins the room the
 * client was asked to join while offline; every received event goes to the client's inbound
 * callback, and chat messages ({"type":"message","message":{...}} or a bare message) are also
 * parsed into SocialMessage for its message callback. A close or failure schedules a reconnect.
 */
public final class SocialSocketListener extends WebSocketListener {
    public final SocialSyncClient owner;

    public SocialSocketListener(SocialSyncClient owner) {
        this.owner = owner;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.i("SocialWS", "WebSocket connected");
        owner.connected = true;
        // A successful connect resets the reconnect counter and publishes the connected state.
        owner.reconnectAttempts = 0;
        owner.wsClient.invoke(Boolean.TRUE);
        // A room requested before the socket was up is joined now.
        String pendingRoom = owner.roomId;
        if (pendingRoom != null) {
            owner.joinRoom(pendingRoom);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Text that is not a JSON object is logged and dropped before any callback runs.
        JSONObject event;
        try {
            event = new JSONObject(text);
        } catch (Exception e) {
            Log.w("SocialWS", "Ignoring a non-JSON socket message");
            return;
        }
        // This runs before any type check, so error events and events that carry no chat also
        // reach inboundClient.
        owner.inboundClient.invoke(event);
        String type = event.optString("type");
        // An error event is logged with its message text and is never read as chat, even when it
        // carries chat fields.
        if (type.equals("error")) {
            Log.w("SocialWS", event.optString("message"));
            return;
        }
        // A nested "message" object is the chat payload; without one, the event itself is read.
        // optString returns "" for a missing key, and the emptiness check below relies on that.
        JSONObject payload = event.optJSONObject("message");
        if (payload == null) payload = event;
        String roomId = payload.optString("roomId");
        // Presence, typing and other events carry no chat message.
        if (roomId.isEmpty() || payload.optString("id").isEmpty()) return;
        Long createdAt = SocialSyncClient.parseTimestamp$parseIsoToMillis(owner, payload.opt("createdAt"));
        JSONObject share = payload.optJSONObject("sharePayload");
        // A missing or JSON-null clientMessageId becomes null, a null timestamp result becomes 0,
        // and sharePayload is passed on as its JSON text.
        owner.httpClient.invoke(new SocialMessage(
                payload.optString("id"),
                payload.isNull("clientMessageId") ? null : payload.optString("clientMessageId"),
                roomId,
                payload.optString("senderUserId"),
                payload.optString("senderDisplayName"),
                payload.optString("messageType"),
                payload.optString("text"),
                createdAt != null ? createdAt : 0L,
                share != null ? share.toString() : null));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the peer's close with 1000, the normal-closure code. The disconnect itself is
        // handled when onClosed follows.
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        disconnected(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.w("SocialWS", "WebSocket failed: " + t.getMessage());
        disconnected(webSocket);
    }

    private void disconnected(WebSocket webSocket) {
        // A socket replaced by a newer connect() reports nothing.
        if (webSocket != owner.socket) return;
        owner.connected = false;
        owner.wsClient.invoke(Boolean.FALSE);
        SocialSyncClient.scheduleReconnect(owner);
    }
}
