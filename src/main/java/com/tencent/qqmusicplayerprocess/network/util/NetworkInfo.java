/*
 * Reusable holder for one call's request, response, module response and error, kept in a static
 * singly linked free list of at most ten instances. obtain pops the head of the list, or allocates
 * when the list is empty. recycle nulls all four fields and pushes the instance back unless ten
 * are already pooled. Every change to the list happens under POOL_LOCK, and an instance must not
 * be used after recycle because a later obtain may hand it out again.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;

public class NetworkInfo {
    private static final Object POOL_LOCK = new Object();
    private static final int MAX_POOL_SIZE = 10;
    private static NetworkInfo sPool;
    private static int poolSize;
    public ModuleResp moduleResp;
    public NetworkError error;
    public Request request;
    public NetworkResponse response;
    /**
     * Link to the next free instance; it only has meaning while the instance sits in the pool.
     */
    private NetworkInfo next;

    public static NetworkInfo obtain() {
        Object poolLock = NetworkInfo.POOL_LOCK;
        synchronized (poolLock) {
            if (NetworkInfo.sPool != null) {
                NetworkInfo info = NetworkInfo.sPool;
                NetworkInfo.sPool = info.next;
                // Cleared so that an instance in use does not keep the rest of the pool reachable.
                info.next = null;
                NetworkInfo.poolSize--;
                return info;
            }
        }
        return new NetworkInfo();
    }

    public static void clearPool() {
        Object poolLock = NetworkInfo.POOL_LOCK;
        synchronized (poolLock) {
            // Dropping the head releases all pooled instances at once.
            NetworkInfo.sPool = null;
            NetworkInfo.poolSize = 0;
        }
    }

    public void recycle() {
        this.error = null;
        this.request = null;
        this.response = null;
        this.moduleResp = null;
        Object poolLock = NetworkInfo.POOL_LOCK;
        synchronized (poolLock) {
            if (NetworkInfo.poolSize < 10) {
                this.next = NetworkInfo.sPool;
                NetworkInfo.sPool = this;
                NetworkInfo.poolSize++;
            }
        }
    }
}
