/*
 * Maps an incoming command to the handler that executes it, returning a shared handler object
 * rather than building a new one.
 */
package com.alibaba.wow.navigate.business

import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.navigate.agent.gma.command.CommandId
import com.alibaba.wow.navigate.business.sport.SportLocationBusinessLogic
import com.alibaba.wow.navigate.business.taxi.TaxiLocationBusinessLogic

class BusinessLogicFactory {
    companion object {
        /**
         * 根据命令创建对应的业务逻辑
         */
        @JvmStatic
        fun create(commandInfo: CommandInfo<Byte>?): BaseBusinessLogic? {
            // The command id is compared against the taxi and sport location ids in turn. Anything
            // else yields null, which callers such as BusinessManager skip with a safe call.
            if (commandInfo?.command == CommandId.TAXI_LOCATION.value) {
                return TaxiLocationBusinessLogic
            } else if (commandInfo?.command == CommandId.SPORT_LOCATION.value) {
                return SportLocationBusinessLogic
            } else {
                return null
            }
        }
    }
}
