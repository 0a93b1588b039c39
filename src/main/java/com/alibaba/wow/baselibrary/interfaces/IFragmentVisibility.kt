/*
 * Contract for a fragment to report show, hide and first-show events and whether the user can see
 * it.
 */
package com.alibaba.wow.baselibrary.interfaces

interface IFragmentVisibility {
    fun onShow()

    fun onHide()

    /**
     * 获取首次展示事件
     */
    fun onShowFirst()

    /**
     * 判断该fragment对用户是否可见
     */
    fun isVisibleToUser(): Boolean
}
