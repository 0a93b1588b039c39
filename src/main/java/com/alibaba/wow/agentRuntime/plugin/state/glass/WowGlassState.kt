/*
 * Encodes glasses conditions as single-bit flags in one Int and gives static helpers to merge,
 * set, clear, test and list those bits. Callers build a combined value with combineStates or
 * addState, narrow it with removeState, and read it back with hasState, parseStates or
 * getStateDescription. Unknown is 0, so it carries no bit and stands for the empty set.
 */
package com.alibaba.wow.agentRuntime.plugin.state.glass

import com.alibaba.wow.baseutil.utils.LogUtils

enum class WowGlassState(val value: Int) {
    /**
     * 定义一个枚举，表示眼镜的各种状态，每一个整数代表一个bit位
     */
    WowGlassStateUnknown(0),                      // 未知状态为0
    WowGlassStateNeedForceUpgrade(1 shl 0),       // 第0位表示是否需要强制升级
    WowGlassStateOTAInProgress(1 shl 1),          // 第1位表示升级中
    WowGlassStateNotWorn(1 shl 2),                // 第2位表示眼镜未佩戴
    WowGlassStateAR1Error(1 shl 3),               // 第3位表示显示的状态
    WowGlassState2800Error(1 shl 4),              // 第4位表示SOC的状态
    WowGlassStateBatteryUnplugged(1 shl 5),       // 第5位表示电池是否拔出
    WowGlassStateInCase(1 shl 6),                 // 第6位表示是否在充电盒里
    ;

    companion object {
        // 合并多个状态为一个整数
        @JvmStatic
        fun combineStates(states: List<Int?>?): Int {
            // ORs every non-null entry, so duplicate or overlapping values collapse; a null or
            // empty list, or one holding only nulls, gives 0. Example: [4, null, 32, 4] gives 36.
            var result = 0
            if (states.isNullOrEmpty()) return result

            for (state in states) {
                // 将当前状态的位通过按位或操作添加到结果中
                if (state != null) {
                    result = result or state
                }
            }
            return result
        }

        //获取状态描述，都是英文，每个状态之间用逗号和空格隔开
        @JvmStatic
        fun getStateDescription(combinedState: Int): String {
            // A value of 0 yields "WowGlassStateUnknown" through parseStates, not "Unknown"; the
            // literal "Unknown" comes back only for a nonzero value with no known bits, such as
            // 128, or when parsing throws. Example: 20 gives "WowGlassStateNotWorn,
            // WowGlassState2800Error", in declaration order.
            return try {
                val states = parseStates(combinedState)
                return if (states.isNotEmpty())
                    states.joinToString(", ") { it.name }
                else "Unknown"
            } catch (e: Throwable) {
                LogUtils.e("WowGlassStateManager", "getStateDescription: err${e.message}")
                "Unknown"
            }
        }

        // 添加一个状态到现有的组合状态中
        fun addState(state: Int, addState: WowGlassState): Int {
            return state or addState.value
        }

        // 移除一个状态从现有的组合状态中
        fun removeState(state: Int, removeState: WowGlassState): Int {
            return state and removeState.value.inv()
        }

        // 检查组合状态中是否包含特定状态
        fun hasState(state: Int, checkState: WowGlassState): Boolean {
            // True only when every bit of checkState is set; with Unknown (0) the test is always
            // true.
            return (state and checkState.value) == checkState.value
        }

        /**
         * 给定一个state值，是否有感性检测。需要额外检测的状态有，BatteryUnplugged，NotWorn，InCase
         *
         * @param state 要检查的 state 值
         * @return 如果 state 包含任何需要检查的状态，返回 true；否则返回 false
         */
        @JvmStatic
        fun isStateDetection(state: Int?): Boolean {
            if (state == null) return false
            // The mask is 4 | 32 | 64 = 100, so 36 gives true and 18 gives false.
            val mask = WowGlassStateNotWorn.value or WowGlassStateBatteryUnplugged.value or WowGlassStateInCase.value

            return (state and mask) != 0
        }

        // 获取当前组合状态包含的所有状态
        fun parseStates(
            combinedState: Int
        ): List<WowGlassState> {
            if (combinedState == 0) {
                return listOf(WowGlassStateUnknown)
            }
            val stateList = mutableListOf<WowGlassState>()
            for (state in WowGlassState.values()) {
                // 检查状态是否在组合状态中
                if (state != WowGlassStateUnknown && (state.value and combinedState) != 0) {
                    stateList.add(state)
                }
            }
            return stateList
        }
    }
}
