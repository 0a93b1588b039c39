/*
 * Models one SDK interface call, made of an interface name and a list of typed arguments, which
 * can be parcelled and filled from JSON. Gson can read it through the SerializedName keys, or it
 * can be parsed by hand. JumpInfo.parseFromJson reads the name, then passes each element of "args"
 * to a new ArgItem. ArgItem.parseFromJson reads keyName and valueType and fills only the value
 * field that valueType selects. Both parsers overwrite the fields of the instance they are called
 * on and return it, so a call can be chained after the constructor.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationTarget
import kotlinx.android.parcel.Parcelize
import org.json.JSONException
import org.json.JSONObject

@Parcelize
data class JumpInfo(
    //对应文档中接口名称
    @SerializedName("sdkInterfaceName")
    var interfaceName: String = "",
    // 参数包
    @SerializedName("args")
    var args: List<ArgItem>? = null
) : Parcelable {

    /**
     *json格式解析为实体格式
     *
     * @param JsonStr json格式内容
     * @return [JumpInfo]
     */
    fun parseFromJson(JsonStr: String): JumpInfo {
        // The JSONObject constructor throws JSONException on malformed text, and nothing here
        // catches it.
        val obj = JSONObject(JsonStr)
        // A missing name becomes an empty string, not null.
        interfaceName = obj.optString("sdkInterfaceName")

        val tempJsonArr = ArrayList<ArgItem>()
        val tempJson = obj.optJSONArray("args")
        // When "args" is missing or is not an array, args is set to an empty list, so after
        // parsing it is never null.
        if (tempJson != null) {
            for (i in 0 until tempJson.length()) {
                val jsonItem = tempJson.get(i)
                // Each element is turned back into JSON text and parsed again, so a non-object
                // element, such as a bare number, makes ArgItem throw JSONException.
                tempJsonArr.add(ArgItem().parseFromJson(jsonItem.toString()))
            }
        }
        args = tempJsonArr
        return this
    }

    /**
     * An annotation with no members, used only to hold the valueType codes.
     */
    @Target(AnnotationTarget.TYPE)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ArgValueType {
        companion object {
            const val ARG_VALUE_TYPE_INT = 1
            const val ARG_VALUE_TYPE_STR = 2
            const val ARG_VALUE_TYPE_INT_ARR = 3
            const val ARG_VALUE_TYPE_STR_ARR = 4
        }
    }

    @Parcelize
    data class ArgItem(
        // 参数名
        @SerializedName("keyName")
        var keyName: String = "",
        // 参数值类型
        @SerializedName("valueType")
        var valueType: Int = 0,
        // int值
        @SerializedName("intVal")
        var intVal: Int? = null,
        // string值
        @SerializedName("strVal")
        var strVal: String? = null,
        // int数组值
        @SerializedName("intArrVal")
        var intArrVal: List<Int>? = null,
        // String数组值
        @SerializedName("strArrVal")
        var strArrVal: List<String>? = null,
    ) : Parcelable {

        @Throws(JSONException::class)
        fun parseFromJson(JsonStr: String): ArgItem {
            val obj = JSONObject(JsonStr)
            keyName = obj.optString("keyName")
            // A missing valueType reads as 0, and 0 or any unknown code matches no branch, which
            // leaves every value field unchanged.
            valueType = obj.optInt("valueType")
            when (valueType) {
                ArgValueType.ARG_VALUE_TYPE_INT -> {
                    // A missing intVal becomes 0 here, not null.
                    intVal = obj.optInt("intVal")
                }
                ArgValueType.ARG_VALUE_TYPE_STR -> {
                    strVal = obj.optString("strVal")
                }
                ArgValueType.ARG_VALUE_TYPE_INT_ARR -> {
                    val tempJsonArr = ArrayList<Int>()
                    val tempJson = obj.optJSONArray("intArrVal")
                    if (tempJson != null) {
                        for (i in 0 until tempJson.length()) {
                            val jsonItem = tempJson.get(i)
                            // Elements that do not parse as Int are dropped: [1, "2", "x", 3.5]
                            // gives [1, 2].
                            jsonItem.toString().toIntOrNull()?.let { tempJsonArr.add(it) }
                        }
                    }
                    intArrVal = tempJsonArr
                }
                ArgValueType.ARG_VALUE_TYPE_STR_ARR -> {
                    val tempJsonArr = ArrayList<String>()
                    val tempJson = obj.optJSONArray("strArrVal")
                    if (tempJson != null) {
                        for (i in 0 until tempJson.length()) {
                            val jsonItem = tempJson.get(i)
                            // Every element is kept as its text, so 7 becomes "7" and a JSON null
                            // becomes "null".
                            tempJsonArr.add(jsonItem.toString())
                        }
                    }
                    strArrVal = tempJsonArr
                }
            }
            return this
        }
    }
}
