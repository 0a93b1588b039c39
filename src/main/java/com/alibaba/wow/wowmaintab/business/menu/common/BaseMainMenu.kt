/*
 * Base for a home-page menu item. It holds the view binding and two flags, connected and visible,
 * which subclasses read and write through overridable accessors. bind stores the binding, sets
 * connected from available and installs a click handler that runs onClick and then onTrack. unbind
 * only drops the binding.
 */
package com.alibaba.wow.wowmaintab.business.menu.common

import android.content.Context

import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.databinding.LayoutItemMainMenuBinding

/**
 *
 * @description 主页菜单
 **/
abstract class BaseMainMenu {

    /**
     * Null before bind and after unbind, so subclasses reach it with safe calls.
     */
    protected open var binding: LayoutItemMainMenuBinding? = null

    // 已连接
    private var connected: Boolean = DeviceConnector.isDeviceConnected()

    // 可见
    private var visible: Boolean = false

    abstract val key: String

     protected open fun isConnected(): Boolean {
         return connected
     }

    protected open fun isVisible(): Boolean {
        return visible
    }

    protected open fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    protected open fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    open fun bind(
        context: Context,
        view: LayoutItemMainMenuBinding,
        available: Boolean
    ) {
        binding = view
        setConnected(available)
        // connected is already set on the line above. This call is still needed because subclass
        // overrides such as SearchMenu's refresh the view, and they can only do so once the
        // binding is stored.
        updateAvailable(available)
        view.layoutMenu.setOnClickListener {
            onClick(context)
            onTrack()
        }
    }

    open fun unbind() {
        binding = null
    }

    open fun updateAvailable(available: Boolean) {
        setConnected(available)
    }

    /**
     * visible starts out false, so a menu counts as not visible until this is called with true.
     */
    open fun updateDeviceState(hasDevice: Boolean) {
        setVisible(hasDevice)
    }


    abstract fun onClick(context: Context)

    abstract fun onTrack()

    abstract fun onExpose()
}
