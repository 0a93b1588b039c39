/*
 * Declares a CLIENT_NATIVE business with key "34", which the base class parses to byte 34 to
 * register a GMA command listener.
 */
package com.alibaba.wow.wowmaintab.business.interactive.domain

import com.alibaba.wow.wowmaintab.business.interactive.common.InteractiveBusiness
import com.alibaba.wow.wowmaintab.business.interactive.common.InteractiveTask

class ScreenRecord : InteractiveBusiness() {

    override val key = "34"

    override val type = InteractiveTask.Type.CLIENT_NATIVE

    override fun onCommand(commandInfo: String) {
    }
}
