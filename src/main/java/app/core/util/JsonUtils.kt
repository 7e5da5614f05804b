/*
 * Wraps Gson for pretty printing, single-object parsing and list parsing, and turns any parse
 * exception into a null or a shorter list.
 */
package app.core.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.json.JSONArray

object JsonUtils {
    var gson: Gson = GsonBuilder().create()

    fun toPrettyJson(obj: Any?): String {
        // A fresh builder on each call leaves the shared gson compact, and turning off HTML
        // escaping keeps characters such as < and & literal.
        var gs = GsonBuilder().apply {
            setPrettyPrinting()
            disableHtmlEscaping()
        }.create()
        return gs?.toJson(obj).orEmpty()
    }

    @JvmStatic
    fun <T> fromJson(jsonStr: String?, cls: Class<T>?): T? {
        var json: T? = null
        try {
            json = gson.fromJson(jsonStr, cls)
        } catch (e: Exception) {
        }
        return json
    }

    /**
     * Elements are added as they convert, so a failure partway through returns those parsed before
     * it; input that is not an array returns an empty list.
     */
    fun <T> parseList(jsonStr: String?, cls: Class<T>?): List<T?> {
        val result: MutableList<T?> = ArrayList()
        try {
            if (gson != null) {
                val array = JsonParser().parse(jsonStr).asJsonArray
                var iterator: Iterator<JsonElement>? = array.iterator()
                while (iterator!!.hasNext()) {
                    val json = iterator.next()
                    result.add(gson.fromJson(json, cls))
                }
            }
        } catch (e: Exception) {
        }
        return result
    }

    fun <T> parseList(jsonArray: JSONArray, cls: Class<T>?): List<T?> {
        return parseList(jsonArray.toString(), cls)
    }
}
