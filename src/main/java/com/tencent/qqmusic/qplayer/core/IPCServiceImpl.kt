package com.tencent.qqmusic.qplayer.core

import android.os.IBinder
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC

/**
 * Hands out the binder of the IQPlayIPC implementation that the hologram services register (the
 * player that runs through the QQ Music app). Null when no such service is registered.
 */
class IPCServiceImpl {

    fun getIpcServiceBinder(): IBinder? {
        val impl = IpcPlayerLookup() ?: return null
        return impl as? IBinder ?: IpcBinder(impl)
    }

    private class IpcBinder(impl: IQPlayIPC) : IQPlayIPC.Stub(), IQPlayIPC by impl
}
