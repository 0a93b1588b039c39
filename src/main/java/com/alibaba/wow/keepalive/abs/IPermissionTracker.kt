/*
 * Declares a tracker that reports one keep-alive permission's state and opens its settings screen.
 */
package com.alibaba.wow.keepalive.abs

import com.alibaba.wow.keepalive.data.KeepAlivePermission

interface IPermissionTracker {

    fun type(): KeepAlivePermission

    /**
     * 查询权限的状态
     */
    fun isGranted(): Boolean?

    /**
     * 去设置界面进行授权
     */
    fun requestPermission()
}
