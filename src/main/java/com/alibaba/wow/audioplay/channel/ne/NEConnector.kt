/*
 * Tracks a connection state for an NEPlayChannel without any handshake: connect marks it connected
 * and succeeds at once with the channel, while disconnect sets it back and logs only when the
 * prior state was connected.
 */
package com.alibaba.wow.audioplay.channel.ne

import android.content.Context
import com.alibaba.wow.audioplay.channel.Connector
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.util.ResultObservable
import com.taobao.tao.log.TLog
import java.util.concurrent.atomic.AtomicReference

class NEConnector(private val playChannel: NEPlayChannel) : Connector {
    private val statusRef = AtomicReference(Connector.Status.DISCONNECTED)

    override fun connect(context: Context): ResultObservable<PlayChannel> {
        statusRef.set(Connector.Status.CONNECTED)
        return ResultObservable.success(playChannel)
    }

    override fun disconnect() {
        // getAndSet swaps and reads in one atomic step, so among concurrent disconnects only one
        // sees the earlier status.
        val status = statusRef.getAndSet(Connector.Status.DISCONNECTED)
        if (status.isDisconnected) return
        TLog.logv("AudioPlay", "NEConnector", "${playChannel.source.title} 断开连接.")
    }

    override fun status(): Connector.Status = statusRef.get()
}
