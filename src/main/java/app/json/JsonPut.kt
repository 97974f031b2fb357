@file:JvmName("JsonPut")

package app.json

import org.json.JSONObject

// Puts value under name; a null value is stored as JSON null instead of removing the key.
fun JSONObject.putJsonValue(name: String, value: Any?): JSONObject = put(name, value ?: JSONObject.NULL)
