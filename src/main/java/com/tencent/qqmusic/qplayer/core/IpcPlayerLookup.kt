/*
 * Scans the registered hologram services, takes the first IQPlayIPCService and asks it for an
 * IQPlayIPC instance; returns null when no such service exists.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IQPlayIPCService

internal object IpcPlayerLookup : () -> IQPlayIPC? {
    override fun invoke(): IQPlayIPC? {
        return HologramManager.getServices()
            .filterIsInstance<IQPlayIPCService>()
            .firstOrNull()
            ?.getServiceInstance(IQPlayIPC::class.java)
    }
}
