/*
 * Picks the handler that binds, dims and routes a home-page device tile by looking up the entrance
 * identifier among four singleton handlers.
 */
package com.alibaba.wow.wowmaintab.business.function

import com.alibaba.wow.wowmaintab.business.function.common.BaseSettingFunction
import com.alibaba.wow.wowmaintab.business.function.component.CommonSetting
import com.alibaba.wow.wowmaintab.business.function.component.GlassesSetting
import com.alibaba.wow.wowmaintab.business.function.component.MessageSync
import com.alibaba.wow.wowmaintab.business.function.component.ScreenRecord
import com.alibaba.wow.wowmaintab.business.function.component.SoundEffectSetting
import com.alibaba.wow.wowmaintab.data.Entrance

object DeviceFunctionFactory {
    /**
     * Keys come from each handler's own functionKey, so renaming a key there changes which
     * identifier selects that handler. If two keys were equal, mapOf would keep only the later
     * pair.
     */
    private val functionsByIdentifier: Map<String, BaseSettingFunction> = mapOf(
        GlassesSetting.functionKey to GlassesSetting,
        SoundEffectSetting.functionKey to SoundEffectSetting,
        MessageSync.functionKey to MessageSync,
        ScreenRecord.functionKey to ScreenRecord,
    )
    fun getFunction(entrance: Entrance): BaseSettingFunction {
        val getFunc = functionsByIdentifier[entrance.identifier]
        // Unmatched identifiers get a new CommonSetting on every call, so the fallback shares no
        // isConnected state between tiles, unlike the singletons.
        return getFunc?: CommonSetting()
    }
}
