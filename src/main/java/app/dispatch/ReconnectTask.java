/*
 * Clears client.reconnectTask first, so the client no longer holds this finished task when connect
 * runs.
 */
package app.dispatch;

import app.hub.SocialSyncClient;

/** Scheduled by SocialSyncClient.scheduleReconnect: opens the social socket again. */
public final class ReconnectTask implements Runnable {
    public final SocialSyncClient client;

    public ReconnectTask(SocialSyncClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.reconnectTask = null;
        client.connect();
    }
}
