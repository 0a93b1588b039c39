/*
 * Lazily creates one instance per Singleton object using double-checked locking. param is used
 * only on the call that creates the instance; later values are ignored.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

public abstract class Singleton<T,P> {

    private volatile T instance;

    protected abstract T create(P param);

    public final T getInstance(P param) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(param);
                }
            }
        }
        return instance;
    }
}
