/*
 * Wraps the transport work of subclasses in timing and monitoring. Each public final method opens
 * an IpcState of its kind, takes a start time and runs the matching internal method. It then
 * commits 0 on success or the error code before returning or rethrowing.
 */
package com.taobao.aranger.core.channel.remote;

import android.os.SystemClock;

import com.taobao.aranger.core.channel.IChannel;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.monitor.IPCMonitor;

/**
 * A channel to the ARanger provider of a remote component. Connecting, calling and recycling are
 * each committed to the monitor (kinds 1, 2 and 4) before an exception is rethrown.
 */
public abstract class BaseRemoteChannel implements IChannel {

    public abstract void internalConnect() throws IPCException;

    public abstract Reply internalSendCall(Call call) throws IPCException;

    public abstract void release();

    public final void connect() throws IPCException {
        IPCMonitor.IpcState state = new IPCMonitor.IpcState(1);
        // Thread CPU time in milliseconds, not wall time.
        long start = SystemClock.currentThreadTimeMillis();
        try {
            internalConnect();
            state.commit(0, start);
        } catch (IPCException e) {
            state.commit(e.getErrorCode(), start);
            throw e;
        }
    }

    public final Reply sendCall(Call call) throws IPCException {
        IPCMonitor.IpcState state = new IPCMonitor.IpcState(2);
        long start = SystemClock.currentThreadTimeMillis();
        try {
            Reply reply = internalSendCall(call);
            // The size is recorded only when a reply came back; a thrown exception commits without
            // it.
            state.setDataSize(call.getDataSize());
            // A reply that carries an IPCException is still returned, not thrown, and only its
            // code goes to the monitor, so callers must check it themselves.
            state.commit(reply.getIPCException() == null ? 0 : reply.getIPCException().getErrorCode(), start);
            return reply;
        } catch (IPCException e) {
            state.commit(e.getErrorCode(), start);
            throw e;
        }
    }

    public final void recycle(Long[] trackIds) throws IPCException {
        IPCMonitor.IpcState state = new IPCMonitor.IpcState(4);
        long start = SystemClock.currentThreadTimeMillis();
        try {
            internalRecycle(trackIds);
            state.commit(0, start);
        } catch (IPCException e) {
            state.commit(e.getErrorCode(), start);
            throw e;
        }
    }
}
