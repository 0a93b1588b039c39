/*
 * Gathers StartupInfo entries into a lazily created list under the object's monitor. The first
 * start call runs this object once on a new thread, and later calls do nothing. That run takes the
 * whole pending list and clears the field, so entries added afterwards start a new list.
 */
package com.alibaba.ailabs.comm.alive;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SelfStartupClient implements Runnable {

    private Context context;
    private List<StartupInfo> pendingInfos;
    private volatile boolean started = false;

    public SelfStartupClient(Context context) {
        // Keeps the application context, so no caller activity is retained.
        this.context = context.getApplicationContext();
    }

    /**
     * Removes only the first entry with the given type and action, and returns right after
     * removing so the loop never continues over the changed list.
     */
    private void removeMatching(int type, String action) {
        synchronized (this) {
            if (pendingInfos == null) {
                return;
            }

            for (StartupInfo info : pendingInfos) {
                if ((info.getType() == type) && TextUtils.equals(info.getAction(), action)) {
                    pendingInfos.remove(info);
                    return;
                }
            }
        }
    }

    public void addInfo(StartupInfo startupInfo) {
        synchronized (this) {
            synchronized (this) {
                if(pendingInfos == null){
                    pendingInfos = new ArrayList<>();
                }

                pendingInfos.add(startupInfo);
            }
        }

        return;
    }

    public void start(){

        // Checking and setting the flag under the monitor lets only one thread start, even when
        // calls are concurrent.
        synchronized (this){
            if (started) {
                return;
            }

            started = true;
        }

        new Thread(this).start();
    }

    @Override
    public void run() {
        long start = SystemClock.elapsedRealtime();
        List<StartupInfo> pending = null;
        // Swapping the list out under the lock lets addInfo keep filling a fresh list while this
        // thread holds the taken one.
        synchronized (this){
            pending = pendingInfos;
            pendingInfos = null;
        }

        if(pending == null){
            return;
        }

        for(StartupInfo startupInfo : pending){

        }
    }
}
