/*
 * Pairs one connection listener, held only through a weak reference, with a flag saying whether
 * the server should be kept reconnected for it.
 */
package com.alibaba.ailabs.ipc.conn;

import java.lang.ref.WeakReference;

public class SvrConnInfo {

    private boolean alwaysAlive;
    //目前暂时弱引用
    private WeakReference<ISvrConn> listener;

    public SvrConnInfo(boolean alwaysAlive, ISvrConn listener) {
        setAlwaysAlive(alwaysAlive);
        setListener(listener);
    }

    public ISvrConn getListener() {
        // Returns null both when no listener was set and when the listener has been
        // garbage-collected; callers treat null as a dead entry.
        return listener != null ? listener.get() : null;
    }

    public boolean isAlwaysAlive() {
        return alwaysAlive;
    }

    public void setAlwaysAlive(boolean alwaysAlive) {
        this.alwaysAlive = alwaysAlive;
    }

    public void setListener(ISvrConn listener) {
        this.listener = new WeakReference<ISvrConn>(listener);
    }

    @Override
    public String toString() {
        return "SvrConnInfo{" +
                "isAwaysAlive=" + alwaysAlive +
                ", listener=" + listener.get() +
                '}';
    }
}
