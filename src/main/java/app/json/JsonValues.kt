/*
 * Read helpers over org.json types: jsonString turns missing, null and blank values into Kotlin
 * null, and jsonObjects copies the object entries of an array into a new list.
 */
@file:JvmName("JsonValues")

package app.json

import org.json.JSONArray
import org.json.JSONObject

// The value under key as text, or null when it is missing, JSON null or blank.
fun jsonString(key: String, json: JSONObject): String? {
    if (json.isNull(key)) return null
    return json.optString(key).takeIf { it.isNotBlank() }
}

// The objects of a JSON array, in order; entries that are not objects are skipped.
fun jsonObjects(array: JSONArray): ArrayList<JSONObject> {
    val objects = ArrayList<JSONObject>()
    for (i in 0 until array.length()) {
        array.optJSONObject(i)?.let { objects.add(it) }
    }
    return objects
}
