package com.alibaba.wow.agentRuntime.plugin.state.glass

/**
 * Values are plain codes from 0 to 6, compared by equality, not bit flags.
 */
enum class WowGlassSocState(val value: Int) {
    /**
     * 定义一个枚举，表示SOC的状态，0:power off 1:botting 2:error 3:ready 4:suspend 5:recoverying 6:OTA
     */
    WowGlassSocStatePowerOff(0),
    WowGlassSocStateBotting(1),
    WowGlassSocStateError(2),
    WowGlassSocStateReady(3),
    WowGlassSocStateSuspend(4),
    WowGlassSocStateRecovery(5),
    WowGlassSocStateOTA(6),
}
