/*
 * Gates a reader on load progress: awaitPosition parks the caller on this object's monitor until
 * the loaded position reaches position plus bytesToRead, and updatePosition or releaseWaiter wakes
 * it. After reset, progress is ignored until unblock is called. abandon unblocks and makes later
 * waits return at once. All methods share one monitor, so the wait and notify calls pair on the
 * same object.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.util.Logger;

class Lock {
    private static final String TAG = "Lock";

    //需要等到的位置
    private long waitPosition = -1;

    //当前最后的位置
    private long position = -1;
    //当前锁的状态
    private boolean blocked = true;
    private boolean abandoned = false;


    /**
     * 放弃等待，并解除阻塞
     */
    synchronized void abandon() {
        Logger.info(TAG, "[abandon]");
        this.abandoned = true;
        this.unblock();
    }

    /**
     * 状态重置 block
     */
    synchronized void reset() {
        Logger.debug(TAG, "[block]");
        this.position = -1;
        this.blocked = true;
    }

    /**
     * 加载过程中更新到的长度
     *
     * @param newPosition 新长度
     */
    synchronized void updatePosition(long newPosition) {
        // While blocked, progress is dropped, so position stays at the -1 left by reset until
        // unblock runs.
        if (blocked) {
            return;
        }

        this.position = newPosition;
        //要等的
        long p = this.waitPosition;
        if (p != -1) {
            if (newPosition >= p) {
                Logger.debug(TAG, "[notify] notify wait position: " + this.waitPosition);
                this.waitPosition = -1;
                notify();
            }
        }
    }

    synchronized void unblock() {
        Logger.info(TAG, "[unBlock]");
        blocked = false;
    }

    /**
     * 释放锁
     */
    synchronized void releaseWaiter() {
        if (this.waitPosition != -1) {
            Logger.debug(TAG, "[unlock] notify wait position: " + this.waitPosition);
            this.waitPosition = -1;
            notify();
        }
    }

    /**
     * 锁等待
     *
     * @param position       起始位置
     * @param bytesToRead    加载长度
     * @param timeoutMs      超时时间
     * @throws InterruptedException 异常
     */
    synchronized void awaitPosition(long position, int bytesToRead, long timeoutMs) throws InterruptedException {
        //正在加载的位置
        long p = this.position;
        // Example: position 1000 and bytesToRead 512 give target 1512; a recorded position of 1512
        // or more returns without waiting.
        long targetWaitPosition = position + (long) bytesToRead;
        if (p >= targetWaitPosition) {
            return;
        }

        if (abandoned) {
            return;
        }

        this.waitPosition = targetWaitPosition;
        Logger.debug(TAG, "[wait] wait position: " + position + " + " + bytesToRead + " = " + this.waitPosition);
        // A single timed wait, so the method returns the same way on notify or on timeout.
        this.wait(timeoutMs);
    }
}
