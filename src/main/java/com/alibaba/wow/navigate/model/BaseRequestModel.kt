/*
 * Gives each subclass a reflection-based conversion of its fields into a name-to-value map.
 */
package com.alibaba.wow.navigate.model

import com.alibaba.fastjson.JSON

/**
 * 基类
 */
open class BaseRequestModel() {
    /**
     * 将对象转换为Map类型
     */
    fun convertToMap(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        var clazz: Class<*>? = this.javaClass
        // Walks from the runtime class up to, but not including, Any. Subclass fields are read
        // first, so a superclass field with the same name overwrites them.
        while (clazz != Any::class.java) {
            clazz?.let {
                val fields = it.declaredFields
                for (field in fields) {
                    field.isAccessible = true
                    val value = field.get(this)

                    // Null fields are left out of the map, and nested BaseRequestModel values are
                    // stored as JSON strings rather than as objects.
                    value?.let { itValue ->
                        if (itValue is BaseRequestModel) {
                            map[field.name] = JSON.toJSONString(itValue)
                        } else {
                            map[field.name] = itValue
                        }
                    }
                }
                clazz = it.superclass
            }
        }
        return map
    }
}
