/*
 * Lists the three card shapes; the enum carries no sizes or behaviour of its own.
 */
package app.home

/** Card shapes of IptvCardPresenter: 2:3 posters, 16:9 landscape cards, and 2:1 compact tiles. */
enum class CardStyle {
    POSTER,
    LANDSCAPE,
    COMPACT,
}
