/*
 * Describes one set of social-features terms as a version, title and body text, which together
 * form a Java-serializable value. The companion object supplies built-in default text for all
 * three fields.
 */
package com.example.aiiptvviewer.data.model

import java.io.Serializable

data class SocialTerms(
    val version: String,
    val title: String,
    val body: String
) : Serializable {
    /**
     * These are compile-time constants, and the constructor has no defaults of its own, so default
     * terms must be built explicitly, as in SocialTerms(DEFAULT_VERSION, DEFAULT_TITLE,
     * DEFAULT_BODY).
     */
    companion object {
        const val DEFAULT_VERSION = "2026-09-11"
        const val DEFAULT_TITLE = "AIIPTV Social Features Terms"
        /**
         * Paragraphs are separated by a blank line through the trailing \n\n, and because every
         * part is a literal joined with +, the whole value still qualifies as a const val.
         */
        const val DEFAULT_BODY =
            "Social features let account holders exchange messages, recommendations, reactions, shared lists, and watch-party activity.\n\n" +
            "Use social features lawfully and respectfully. Do not post threats, incite violence, hate or harassment, impersonation, or content that exposes another person's private information.\n\n" +
            "Do not post sexual exploitation, child sexual abuse material, non-consensual intimate material, or other content that exploits or endangers a person.\n\n" +
            "Do not post spam, scams, phishing, malware, or requests for passwords, payment details, IPTV credentials, stream URLs, API keys, or other secrets.\n\n" +
            "Do not post material you do not have permission to share, unlawful content, or content that infringes copyright or other third-party rights.\n\n" +
            "You are responsible for content you post. AIIPTV may remove content, limit accounts, or preserve reports when needed to operate and secure the service.\n\n" +
            "You can block users and report users or messages from the app. Blocking hides the relationship and prevents further direct interaction.\n\n" +
            "The current version is recorded with your account when you accept these terms. A new version must be accepted before social posting resumes."
    }
}
