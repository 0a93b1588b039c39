// Stand-in for the AMap core SDK's pool task (com.amap.apis.utils.core.threads.ThreadTask).
package com.amap.apis.utils.core.threads;

public abstract class ThreadTask implements Runnable {
    public abstract void runTask();

    @Override
    public void run() {
        runTask();
    }
}
