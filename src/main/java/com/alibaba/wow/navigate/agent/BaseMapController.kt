/*
 * Base for map controllers that handle typed commands. It keeps a map module reference, set by
 * setAppModule and cleared by appModuleOnDestroy, and accepts global commands by default.
 */
package com.alibaba.wow.navigate.agent

import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.navigate.MapAppModule

abstract class BaseMapController<T : Any> {
    protected var mMapAppModule: MapAppModule? = null

    fun setAppModule(mapAppModule: MapAppModule) {
        mMapAppModule = mapAppModule
    }

    fun appModuleOnDestroy() {
        mMapAppModule = null
    }

    open fun onGlobalCommand(info: CommandInfo<T>) = true

    abstract fun onCommand(info: CommandInfo<T>) : Boolean
}
