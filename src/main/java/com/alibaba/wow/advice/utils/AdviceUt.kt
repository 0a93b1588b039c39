/*
 * Reports each native library name once per process as a custom user-track event, and logs when it
 * is installed. commitSo records the name in a concurrent set. Only the first add of a name logs
 * it and sends an event with the name, source and from, through a UserTrackService looked up from
 * OService.
 */
package com.alibaba.wow.advice.utils

import androidx.annotation.Keep
import com.alibaba.wow.commonservice.UserTrackService
import com.alibaba.wow.router.OService
import java.util.concurrent.ConcurrentHashMap

@Keep
class AdviceUt {

    companion object {

        private const val TAG = "AdviceUt"

        private const val SPM = "YOUR_SPM_A.Advice"
        private const val PAGE_NAME = "Advice"

        private const val SO_ARG1 = "loadSo"
        private const val SO_NAME = "soName"

        private val soUtCache: MutableSet<String> = ConcurrentHashMap.newKeySet()

        @JvmStatic
        @JvmOverloads
        fun commitSo(soName: String, source: String = "java", from: String = "") {
            // add returns false for a name already seen, so repeats from any thread are dropped
            // without sending.
            if (soUtCache.add(soName)) {
                AdviceLog.info(TAG, "commit new so loaded: $soName (source=$source, from=$from)")
                val userTrackService = OService.getService(UserTrackService::class.java)
                // If no UserTrackService is found, the name stays cached and is not reported on a
                // later call.
                userTrackService?.trackCustomEvent(
                    PAGE_NAME, SO_ARG1, SPM,
                    mutableMapOf(SO_NAME to soName,"source" to source,"from" to from)
                )
            }
        }

        /**
         * Only writes a log line.
         */
        @JvmStatic
        fun install() {
            AdviceLog.info(TAG, "AdviceUt initialize succeed")
        }
    }

}
