/*
 * Three button looks, chosen by ordinal.
 */
package ui;

/** Button looks of ui.Widgets; the order matters (Widgets.styleButton switches on the ordinal). */
public enum ButtonStyle {
    PRIMARY,
    SECONDARY,
    DANGER
}
