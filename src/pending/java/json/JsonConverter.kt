/*
 * Converts model objects and nested values into org.json structures, recursing through
 * convertValue. Models go to a caller-supplied ModelSerializer, maps become JSONObjects and lists
 * become JSONArrays. A fixed set of primitives passes through unchanged. Any other type, or any
 * exception, becomes null.
 */
package json

import model.Model
import model.ModelMap
import model.ModelObject
import org.json.JSONArray
import org.json.JSONObject

object JsonConverter {

    private fun convertList(list: List<*>, serializer: ModelSerializer?): JSONArray {
        val jsonArray = JSONArray()
        for (value in list) {
            jsonArray.put(convertValue(value, serializer))
        }
        return jsonArray
    }

    @JvmStatic
    fun toJsonObject(obj: ModelObject?, serializer: ModelSerializer?): JSONObject? {
        if (obj == null) return null
        val jsonObject = JSONObject()
        for (key in obj.keys()) {
            jsonObject.put(key, convertValue(obj.get(key), serializer))
        }
        return jsonObject
    }

    private fun convertMap(map: ModelMap, serializer: ModelSerializer?): JSONObject {
        val jsonObject = JSONObject()
        for (key in map.keys()) {
            jsonObject.put(key, convertValue(map.get(key), serializer))
        }
        return jsonObject
    }

    @JvmStatic
    fun convertValue(o: Any?, serializer: ModelSerializer?): Any? {
        // JSONObject.NULL rather than null, so explicit nulls stay present as JSON null.
        if (o == null) return JSONObject.NULL

        // Only these six types pass through; a Short, Byte or Char falls through to the null
        // result.
        if (o is String || o is Boolean || o is Double || o is Float || o is Int || o is Long) {
            return o
        }

        try {
            if (o is Model) {
                // With a null serializer, every Model becomes null.
                return serializer?.serialize(o)
            } else if (o is ModelMap) {
                return convertMap(o, serializer)
            } else if (o is List<*>) {
                return convertList(o, serializer)
            }
        } catch (e: Exception) {
            // Conversion errors yield null
        }
        // JSONObject.put with null removes the key, so unconvertible values drop out of objects,
        // while arrays keep a null entry.
        return null
    }

    interface ModelSerializer {
        fun serialize(model: Model): JSONObject
    }
}
