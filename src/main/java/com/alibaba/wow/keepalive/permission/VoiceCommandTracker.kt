/*
 * Reports the voice-command permission only from the value stored in KeepStorage.
 * requestPermission does nothing, so something else must write that value.
 */
package com.alibaba.wow.keepalive.permission

import com.alibaba.wow.keepalive.abs.IPermissionTracker
import com.alibaba.wow.keepalive.component.KeepStorage
import com.alibaba.wow.keepalive.data.KeepAlivePermission

class VoiceCommandTracker : IPermissionTracker {
    override fun type(): KeepAlivePermission = KeepAlivePermission.VOICE_COMMAND

    override fun isGranted(): Boolean? {
        // A missing stored value becomes false.
        return KeepStorage.getPermission(type()) == true
    }

    override fun requestPermission() {}
}
