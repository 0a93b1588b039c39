// Stand-in for the virtual-thread library: the thread type its executors create (a plain Thread here).
package com.taobao.android.virtual_thread;

/** A thread made by the library's thread factories. */
public class VirtualThread extends Thread {
    public VirtualThread(Runnable target, String name) {
        super(target, name);
    }
}
