/*
 * IDs of received commands, each mapped to its own byte code from 0x01 to 0x05.
 */
package com.alibaba.wow.navigate.agent.gma.command

/**
 * 接收指令的ID
 */
enum class CommandId(var value: Byte) {
    SEND_ROUTE_DATA(0x01),

    FORCE_REFRESH_ROUTE_DATA(0x02),
    RESET_AGENT_STATUS_DATA(0x03),
    TAXI_LOCATION(0x04),
    SPORT_LOCATION(0x05)
}
