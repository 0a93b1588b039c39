package com.taobao.android.abilitykit.mega

/**
 * 把 AbilityKit 的参数转换为 Mega 能力的参数
 */
fun interface Mapper {
    fun map(params: Map<String, Any?>): Map<String, Any?>
}
