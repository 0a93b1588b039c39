/*
 * Returns the instance's start params only when they are WebStartParams, and null when they are
 * absent or of another kind.
 */
package com.taobao.themis.web.runtime

import com.taobao.themis.external.embed.StartParams
import com.taobao.themis.external.embed.WebStartParams
import com.taobao.themis.kernel.TMSInstance

object TMSWebUtils {
    @JvmStatic
    fun getWebStartParams(instance: TMSInstance): WebStartParams? {
        val startParams = instance.getData(StartParams::class.java)
        return if (startParams is WebStartParams) {
            startParams
        } else null
    }
}
