/*
 * Wraps client-side channel operations in IPC monitoring. recycle and performCallback are final
 * and delegate to internalRecycle and sendCallback. Each records a state with a fixed type code,
 * the thread start time and an error code, which is 0 on success. On failure the error code is
 * committed before the exception is rethrown.
 */
package com.taobao.aranger.core.channel.client;

import android.os.SystemClock;

import com.taobao.aranger.core.channel.IChannel;
import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.monitor.IPCMonitor;

public abstract class BaseClientChannel implements IChannel {

    abstract Reply sendCallback(Callback callback) throws IPCException;

    public final void recycle(Long[] trackIds) throws IPCException {
        IPCMonitor.IpcState state = new IPCMonitor.IpcState(5);

        long start = SystemClock.currentThreadTimeMillis();
        try {
            internalRecycle(trackIds);
            state.commit(0, start);
        } catch (IPCException e) {
            state.commit(e.getErrorCode(), start);
            throw e;
        }
    }

    public final Reply performCallback(Callback callback) throws IPCException {
        IPCMonitor.IpcState state = new IPCMonitor.IpcState(3);

        Reply reply;
        long invokeTime = 0;
        long start = SystemClock.currentThreadTimeMillis();
        try {
            reply = sendCallback(callback);
            invokeTime = reply.getInvokeTime();
            state.setDataSize(callback.getDataSize());
            // The committed time is shifted by the reply's invoke time: start 1000 with invokeTime
            // 40 commits 1040. A reply carrying an IPCException is still returned normally, but
            // its error code is recorded.
            state.commit(reply.getIPCException() == null ? 0 : reply.getIPCException().getErrorCode(), start + invokeTime);
        } catch (IPCException e) {
            // If sendCallback threw, invokeTime is still 0, so the plain start time is passed.
            state.commit(e.getErrorCode(), start + invokeTime);
            throw e;
        }
        return reply;
    }
}
