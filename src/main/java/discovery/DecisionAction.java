/*
 * Pairs each card action with its wire string, which the constructor stores once in a public final
 * field; callers read value directly, and ordinal order carries meaning, so new constants cannot
 * be inserted freely.
 */
package discovery;

/**
 * What the user did with a discovery card; value is the wire form saved in the history and sent
 * to the hub. The order matters: ordinals 0..8 mark an item as acted on, 9..12 are the undos,
 * and 2, 3, 10, 11 (MORE_LIKE_THIS, NOT_TONIGHT and their undos) decide an item's latest state.
 */
public enum DecisionAction {
    SHOWN("shown"),
    DETAILS_OPENED("details_opened"),
    MORE_LIKE_THIS("more_like_this"),
    NOT_TONIGHT("not_tonight"),
    IGNORE("ignore"),
    WATCHLIST("watchlist"),
    PLAYED("played"),
    COMPLETED("completed"),
    ABANDONED("abandoned"),
    UNDO_IGNORE("undo_ignore"),
    UNDO_MORE_LIKE_THIS("undo_more_like_this"),
    UNDO_NOT_TONIGHT("undo_not_tonight"),
    UNDO_WATCHLIST("undo_watchlist");

    /**
     * Each string is the constant's name in lower case, e.g. UNDO_WATCHLIST gives
     * "undo_watchlist".
     */
    public final String value;

    DecisionAction(String value) {
        this.value = value;
    }
}
