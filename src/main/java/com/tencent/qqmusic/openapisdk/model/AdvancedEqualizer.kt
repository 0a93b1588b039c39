/*
 * Holds five mutable equalizer strengths that default to 0f. EMPTY is one shared all-zero instance
 * whose var fields can still be changed by any holder.
 */
package com.tencent.qqmusic.openapisdk.model

data class AdvancedEqualizer(
    var fidelity: Float = 0f, // 保真
    var ambience: Float = 0f, // 氛围
    var surround: Float = 0f, // 环绕
    var dynamicBoost: Float = 0f, // 动态增强
    var hyperBase: Float = 0f, // 超重低音
) {
    companion object {
        val EMPTY = AdvancedEqualizer()
    }
}
