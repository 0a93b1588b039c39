/*
 * Bit flags for the role action's switch value, each a distinct power of two.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

/**
 * switch字段定义
 */
object AIGlobalAccompanyRoleSwitch {
    const val SWITCH_GREEN_VIP: Long = 1
    const val SWITCH_IOT_VIP: Long = 2
    const val SWITCH_SVIP: Long = 4
    const val SWITCH_TRY: Long = 8

    /**
     * 是否在试听中
     */
    const val SWITCH_TRYING: Long = 16
}
