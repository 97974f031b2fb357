/*
 * Only three constants, with no fields or methods; ALL is declared last.
 */
package app.settings.actions;

/**
 * Which form fields a settings save reads: the IPTV provider fields, the Hub fields, or all of
 * them (IPTV, Hub and the account fields).
 */
public enum CredentialScope {
    IPTV,
    HUB,
    ALL
}
