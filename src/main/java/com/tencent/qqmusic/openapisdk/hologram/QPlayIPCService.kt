/*
 * Answers an IQPlayIPC request with one lazily built QPlayIpcImpl around an IPCPlayerImpl, and
 * every request on this instance gets that same object.
 */
package com.tencent.qqmusic.openapisdk.hologram

import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC
import com.tencent.qqmusic.openapisdk.hologram.service.IQPlayIPCService
import com.tencent.qqmusic.qplayer.core.ipc.IPCPlayerImpl
import com.tencent.qqmusic.qplayer.core.ipc.QPlayIpcImpl

class QPlayIPCService : IQPlayIPCService {
    private val aiApiImpl by lazy {
        QPlayIpcImpl(IPCPlayerImpl())
    }
    private val ipcImpl: QPlayIpcImpl
        get() = aiApiImpl

    override fun <T> getServiceInstance(clazz: Class<T>): T? {
        // The check is exact class equality, so asking for any other class, a subtype included,
        // returns null.
        return if (clazz == IQPlayIPC::class.java) {
            ipcImpl as? T
        } else {
            null
        }
    }

    override fun onCreate() {
    }
}
