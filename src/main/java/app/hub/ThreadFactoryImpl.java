/*
 * Thread factory whose kind picks the thread it makes. Kind 0 yields a daemon thread named for
 * social web-socket reconnects, which does not keep the JVM alive. Any other value yields a
 * non-daemon thread with the audio-track-release name.
 */
package app.hub;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryImpl implements ThreadFactory {
    // Selects which kind of thread this factory creates.
    public final int kind;

    public ThreadFactoryImpl(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(r, "social-websocket-reconnect");
                thread.setDaemon(true);
                return thread;
            default:
                return new Thread(r, "ExoPlayer:AudioTrackReleaseThread");
        }
    }
}
