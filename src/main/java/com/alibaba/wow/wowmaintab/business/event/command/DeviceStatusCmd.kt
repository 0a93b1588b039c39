/*
 * Holds three prebuilt device command descriptors as shared singleton values. Each pairs a
 * namespace byte and a command byte with a payload type and a payload string.
 */
package com.alibaba.wow.wowmaintab.business.event.command

import com.alibaba.wow.agentRuntime.command.CommandInfo

//Glasses状态数据命令
object DeviceStatusCmd{

    /**
     * 升级固件完成获取到的结果
     */
    val upgradeResultCmd: CommandInfo<Byte> = CommandInfo<Byte>().apply {
        namespace = 0x12
        command = 0xD4.toByte()
        dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
        data = "{\"getUpgradeResult\": true}"
    }
    /**
     * 获取业务的状态
     */
    val businessCmd: CommandInfo<Byte> = CommandInfo<Byte>().apply {
        namespace = 0x6
        command = 0x07.toByte()
        dataType = CommandInfo.GMA_DATA_TYPE.CBOR_DATA
        data = "{\"type\": 1, \"businessID\": 6}"
    }
    /**
     * 升级完成操作命令
     */
    val upgradeIdleCmd: CommandInfo<Byte> = CommandInfo<Byte>().apply {
        namespace = upgradeResultCmd.namespace
        // Reuses upgradeResultCmd's namespace, read when the object initializes, so both upgrade
        // commands stay in one namespace. upgradeResultCmd is declared first, so its value is
        // already set when this runs.
        command = 0xC0.toByte()
        dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
        data = "{\"upgradeType\": \"idle\" }"
    }
}
