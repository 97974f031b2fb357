/*
 * Reads trimmed, non-blank string lists from org.json objects; JvmName lets Java callers use
 * TasteJson as the class name.
 */
@file:JvmName("TasteJson")

package app.taste

import org.json.JSONObject

// The strings of the array under key, trimmed, without blanks; a missing array gives an empty list.
fun readStringList(key: String, json: JSONObject): List<String> {
    val array = json.optJSONArray(key) ?: return emptyList()
    return (0 until array.length())
        .mapNotNull { index -> array.optString(index, null)?.trim()?.takeIf { it.isNotBlank() } }
}
