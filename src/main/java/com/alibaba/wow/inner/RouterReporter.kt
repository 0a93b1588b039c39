package com.alibaba.wow.inner

import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.router.util.RouterRecord

class RouterReporter {
    companion object {
        /**
         * Registers a callback on [RouterRecord] that sends each record as a custom event.
         */
        @JvmStatic
        fun report(){
            // Each call registers another lambda, so repeated calls add more listeners.
            RouterRecord.addListener { processRecords ->
                UTrackEventTool.sendCustomEventWithParams("router", "router_info", "", mutableMapOf("detail" to processRecords))
            }
        }
    }


}
