/*
 * Records one connected client by package name and pid, together with its binder and a death
 * recipient that reports the client's death to a MultiRouter. updateBinder is the only path that
 * sets the binder. It unlinks and drops the old recipient, then links a new one with type 0 and
 * this ClientInfo as user data, so the router's onDied receives the ClientInfo itself.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;

import com.alibaba.ailabs.ipc.server.MultiRouter;

public class ClientInfo {
    private String packageName;
    private int pid;
    private IBinder binder;
    private boolean destroyed;
    /**
     * Holds the BinderDeath made in updateBinder. updateBinder casts this value back, so storing
     * another type here makes that cast fail on the next update.
     */
    private Object userData;

    private void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    @SuppressWarnings("unchecked")
    public <T> T getUserData() {
        return (T) userData;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void updateBinder(MultiRouter router, IBinder binder) {
        IBinder oldBinder = getBinder();
        BinderDeath oldDeath = getUserData();
        if (oldBinder != null && oldDeath != null) {
            oldDeath.unlinkToDeath(oldBinder);
        }
        setUserData(null);
        setBinder(null);

        // A null or already dead binder leaves both binder and userData null, so getBinder then
        // reports no client binder.
        if (binder != null && binder.isBinderAlive()) {
            BinderDeath newDeath = new BinderDeath(router, 0, this);
            newDeath.linkToDeath(binder);
            setUserData(newDeath);
            setBinder(binder);
        }
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "ClientInfo{" +
            "packageName='" + packageName + '\'' +
            ", pid=" + pid +
            ", binder=" + binder +
            ", isDestroy=" + destroyed +
            '}';
    }
}
