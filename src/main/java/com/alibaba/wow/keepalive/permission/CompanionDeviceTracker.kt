/*
 * Reports the companion-device permission from KeepStorage. It returns false outright when the
 * KeepDevice vendor check matches, and requestPermission does nothing.
 */
package com.alibaba.wow.keepalive.permission

import com.alibaba.wow.keepalive.abs.IPermissionTracker
import com.alibaba.wow.keepalive.component.KeepDevice
import com.alibaba.wow.keepalive.component.KeepStorage
import com.alibaba.wow.keepalive.data.KeepAlivePermission

class CompanionDeviceTracker : IPermissionTracker {
    override fun type(): KeepAlivePermission = KeepAlivePermission.COMPANION_DEVICE

    override fun isGranted(): Boolean? {
        if (KeepDevice.isHuaweiDevice()) return false
        // A missing stored value counts as not granted.
        return KeepStorage.getPermission(type()) == true
    }

    override fun requestPermission() {}
}
