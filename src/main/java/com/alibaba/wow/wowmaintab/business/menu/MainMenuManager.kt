/*
 * Keeps one menu object per MenuType, keyed by the enum's name, and passes toolbar state on to
 * them. bindToolsBar creates or reuses the search and message menus and binds each to its layout.
 * updateAvailable, updateDeviceState, exposeMenu and setNewMsg reach only menus already in the
 * map, so before the first bind they do nothing. removeMenu unbinds and drops one menu or all of
 * them.
 */
package com.alibaba.wow.wowmaintab.business.menu

import android.content.Context

import com.alibaba.wow.wowmaintab.business.menu.common.BaseMainMenu
import com.alibaba.wow.wowmaintab.business.menu.common.MenuType
import com.alibaba.wow.wowmaintab.business.menu.component.MsgMenu
import com.alibaba.wow.wowmaintab.business.menu.component.SearchMenu
import com.alibaba.wow.wowmaintab.databinding.LayoutItemMainMenuBinding
import com.alibaba.wow.wowmaintab.databinding.LayoutToolsBarBinding

object MainMenuManager {

    /**
     * Keys are MenuType.name, for example "SEARCH" and "MSG".
     */
    val menus = mutableMapOf<String, BaseMainMenu>()

    private fun showMenu(context: Context?, view: LayoutItemMainMenuBinding?, type: MenuType, available: Boolean) {
        context ?: return
        view ?: return
        var menu = menus[type.name]
        if (menu == null) {
            menu = when (type) {
                MenuType.SEARCH -> SearchMenu()
                else -> MsgMenu()
            }
            menus[type.name] = menu
        }
        // bind runs on every call, reused menus included, so binding again moves a menu to the new
        // view.
        menu.bind(context, view, available)
    }

    fun bindToolsBar(context: Context?, view: LayoutToolsBarBinding?, available: Boolean) {
        context ?: return
        view ?: return
        showMenu(context, view.layoutSearch, MenuType.SEARCH, available)
        showMenu(context, view.layoutMsg, MenuType.MSG, available)
    }

    fun updateAvailable(available: Boolean) {
        menus.values.forEach {
            it.updateAvailable(available)
        }
    }

    fun exposeMenu(type: MenuType?) {
        if (type == null) {
            menus.values.forEach {
                it.onExpose()
            }
        } else {
            // A type that has no menu yet is ignored.
            menus[type.name]?.onExpose()
        }
    }

    fun updateDeviceState(hasDevice: Boolean) {
        menus.values.forEach {
            it.updateDeviceState(hasDevice)
        }
    }

    fun setNewMsg(hasNewMsg: Boolean) {
        // The cast gives null when no MSG menu exists, so the flag is dropped rather than kept for
        // later.
        val menu = menus[MenuType.MSG.name] as? MsgMenu
        menu?.setNewMsg(hasNewMsg)
    }

    fun removeMenu(type: MenuType?) {
        if (type == null) {
            menus.values.forEach {
                it.unbind()
            }
            // The map is cleared after every menu is unbound, so the next bindToolsBar builds new
            // menu objects.
            menus.clear()
        } else {
            menus.remove(type.name)?.unbind()
        }
    }
}
