package com.alibaba.wow.payment

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.statistics.orange.OrangeCenter
import org.json.JSONException
import org.json.JSONObject

class DataUtil {

    companion object {
        const val TAG = "AIPay"


        /**
         * Returns default for null or empty input, unparsable JSON, a missing key or JSON null. No
         * conversion happens: the stored object is returned as is, so the key must hold the
         * caller's exact type; getInt and getDouble convert any JSON number themselves.
         */
        private fun <T> optJsonValue(data: String?, key: String, default: T): T {
            if (data.isNullOrEmpty()) return default
            return try {
                val jsonObject = JSONObject(data)
                val value = jsonObject.opt(key)
                if (value == null || value == JSONObject.NULL) {
                    default
                } else {
                    @Suppress("UNCHECKED_CAST")
                    value as T
                }
            } catch (_: JSONException) {
                default
            }
        }

        /** Get boolean value */
        fun getBoolean(data: String?, key: String, default: Boolean = false): Boolean {
            return optJsonValue(data, key, default)
        }

        /** Get double value */
        fun getDouble(data: String?, key: String, default: Double = 0.0): Double {
            return (optValue(data, key) as? Number)?.toDouble() ?: default
        }

        /** Get int value */
        fun getInt(data: String?, key: String, default: Int = 0): Int {
            return (optValue(data, key) as? Number)?.toInt() ?: default
        }

        /** Get JSONObject value */
        fun getJsonObject(data: String?, key: String, default: JSONObject = JSONObject()): JSONObject {
            return optJsonValue(data, key, default)
        }

        /** Get String value */
        fun getString(data: String?, key: String, default: String = ""): String {
            return optJsonValue(data, key, default)
        }

        /**
         * Check if a feature switch is on or off
         * @param key Switch key
         * @param default Default value, if not provided, assume on
         * @return true if switch is on, false if off
         */
        fun isSwitchOn(key: String, default: String = "true"): Boolean {
            val value = OrangeCenter.Standard.getConfigWithDefault("wow_switch", key, default)
            LogUtils.i(TAG, "$key: $value")
            // Only the exact string "true" counts as on, so "TRUE" or "1" read as off.
            return value == "true"
        }

        /** Get any value type */
        fun optValue(data: String?, key: String): Any? {
            if (data.isNullOrEmpty()) return null
            return try {
                val jsonObject = JSONObject(data)
                val value = jsonObject.opt(key)
                // Unlike the typed getters, a missing key and JSON null both give null here, never
                // a default.
                if (value == JSONObject.NULL) null else value
            } catch (_: JSONException) {
                null
            }
        }

        /**
         * Convert JSONObject to Map<String, String>
         * @param jsonObject JSON object
         * @return Corresponding Map<String, String>
         */
        fun jsonToMap(jsonObject: JSONObject): Map<String, String> {
            val map = HashMap<String, String>()
            val keys = jsonObject.keys()

            while (keys.hasNext()) {
                val key = keys.next()
                // Nested objects and arrays become their JSON text and numbers their toString
                // form, e.g. 1.5 becomes "1.5".
                val value = jsonObject.get(key)

                // Convert value to string
                val stringValue = when {
                    // JSON null maps to an empty string, so it cannot be told apart from a real
                    // empty value.
                    value == null || value == JSONObject.NULL -> ""
                    else -> value.toString()
                }

                map[key] = stringValue
            }

            return map
        }

        /**
         * Convert JSON string to Map<String, String>
         * @param jsonString JSON string
         * @return Corresponding Map<String, String>
         */
        fun jsonStringToMap(jsonString: String?): Map<String, String> {
            // Empty or invalid input gives an empty map instead of throwing; parse errors are only
            // logged.
            if (jsonString.isNullOrEmpty()) return LinkedHashMap<String, String>()

            return try {
                val jsonObject = JSONObject(jsonString)
                jsonToMap(jsonObject)
            } catch (e: JSONException) {
                LogUtils.e(TAG, "jsonStringToMap error: $e")
                LinkedHashMap<String, String>()
            }
        }

        /**
         * Convert Map<String, String> to JSON string
         * @param map Map<String, String>
         * @return JSON string
         */
        @Throws(JSONException::class)
        fun mapToJsonString(map: Map<String, String>): String {
            // Every value is written as a JSON string, so a map made by jsonToMap loses number and
            // boolean types on the way back.
            val jsonObject = JSONObject()
            map.forEach { (key, value) ->
                jsonObject.put(key, value)
            }
            return jsonObject.toString()
        }
    }

}
