/*
 * An internal TimeoutController that returns null for every URL and every network type, supplying
 * no HttpTimeout.
 */
package com.lordaren.cyclone.builder

import com.tencent.qqmusic.module.common.http.HttpTimeout
import com.lordaren.cyclone.builder.controller.TimeoutController

internal class CycloneTimeoutController : TimeoutController {
    override fun getTimeoutForUrl(url: String): HttpTimeout? = null

    override fun getTimeoutForNetType(netType: Int): HttpTimeout? = null
}
