/*
 * Names five Hub connection states; inserting or reordering constants shifts the ordinals the
 * screen reads.
 */
package app.hub;

/**
 * The Hub connection states the settings screen shows, in this order (the screen picks text and
 * colour by ordinal).
 */
public enum ConnectionState {
    CHECKING,
    CONNECTED,
    SIGN_IN_REQUIRED,
    OFFLINE,
    NOT_CONFIGURED
}
