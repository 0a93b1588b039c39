/*
 * A mutable holder for a `NaviInfo`: updates skip null, and equality stays reference identity.
 */
package com.alibaba.wow.navigate.data

import com.amap.llm.agent.api.NaviInfo

class NaviInfoWrapper(var naviInfo: NaviInfo) {

    fun update(naviInfo: NaviInfo?) {
        if (naviInfo == null) return

        this.naviInfo = naviInfo
    }

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }
}
