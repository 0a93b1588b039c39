/*
 * Menu kinds; MainMenuManager keys its menus by these names.
 */
package com.alibaba.wow.wowmaintab.business.menu.common

enum class MenuType {

    SEARCH,

    MSG
}
