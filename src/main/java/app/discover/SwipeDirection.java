/*
 * Four exit directions, one per screen edge, with no data attached.
 */
package app.discover;

/**
 * The way a decided discovery card flies out of the deck.
 */
public enum SwipeDirection {
    LEFT,
    RIGHT,
    UP,
    DOWN
}
