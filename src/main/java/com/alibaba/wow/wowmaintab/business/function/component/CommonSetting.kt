/*
 * Fallback tile handler that keeps all base behaviour under the defaultCommon key.
 */
package com.alibaba.wow.wowmaintab.business.function.component

import com.alibaba.wow.wowmaintab.business.function.common.BaseSettingFunction

class CommonSetting : BaseSettingFunction() {
    override val functionKey: String
        get() = "defaultCommon"

}
