/*
 * Describes one process to keep alive: its package, process name, start type and action, plus the
 * binder it registered with and a retry count. It is its own death recipient, so when the binder
 * dies, binderDied passes the entry itself to the listener that KeepAliveSvr sets. equals compares
 * only type, package, process and action. That lets a freshly built instance, with no binder or
 * retry count, find a stored entry in a list.
 */
package com.alibaba.ailabs.comm.alive;

import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.bean.BinderDeath;

public class StartupInfo implements IBinder.DeathRecipient {

    /**
     * Start types as dispatched by KeepAliveSvr.tryKeepAlive: 0 starts a service, 1 sends a
     * broadcast, and 2 queries a binder on the action.
     */
    public static final int TYPE_SERVICE = 0;
    public static final int TYPE_BROADCAST = 1;
    public static final int TYPE_ACTIVITY = 2;

    private String packageName;
    private String processName;
    private int type;
    private String action;
    private IBinder binder;
    private BinderDeath.BinderDeathListener deathListener;
    private int retryCount;

    public StartupInfo(String packageName, String processName, int type, String action) {
        this.packageName = packageName;
        this.processName = processName;
        this.type = type;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public IBinder getBinder() {
        return binder;
    }

    /**
     * Passes 0 as the pid and the entry itself as extra; with no listener set, nothing happens.
     */
    @Override
    public void binderDied() {
        BinderDeath.BinderDeathListener deathListener = getDeathListener();
        if (null != deathListener) {
            deathListener.onDied(0, this);
        }
    }

    public BinderDeath.BinderDeathListener getDeathListener() {
        return deathListener;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProcessName() {
        return processName;
    }

    /**
     * TextUtils.equals treats two null strings as equal, so entries with the same null fields
     * match.
     */
    @Override
    public boolean equals(Object info) {
        if (null == info) {
            return false;
        }

        if (this == info) {
            return true;
        }

        if (!(info instanceof StartupInfo)) {
            return false;
        }

        return (this.type == ((StartupInfo) info).type)
                && (TextUtils.equals(this.packageName, ((StartupInfo) info).packageName))
                && (TextUtils.equals(this.processName, ((StartupInfo) info).processName))
                && (TextUtils.equals(this.action, ((StartupInfo) info).action));
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns false when no binder is set or when the check throws.
     */
    public boolean isBinderAlive() {
        boolean alive = false;
        try {
            if (null != binder) {
                alive = binder.isBinderAlive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alive;
    }

    /**
     * Requires a non-empty package, process and action, and a type of 0 or 1; type 2 and every
     * other value are invalid. For example, type -1, the default when the bundle lacks "t", is
     * rejected.
     */
    public boolean isValid() {
        return !(
                TextUtils.isEmpty(packageName)
                        || TextUtils.isEmpty(processName)
                        || (type != TYPE_SERVICE && type != TYPE_BROADCAST)
                        || TextUtils.isEmpty(action)
        );
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public void setDeathListener(BinderDeath.BinderDeathListener deathListener) {
        this.deathListener = deathListener;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StartupInfo{" +
               "packageName='" + packageName + '\'' +
               ", processName='" + processName + '\'' +
               ", type=" + type +
               ", action='" + action + '\'' +
               ", binder=" + binder +
               ", retryCount=" + retryCount +
               '}';
    }
}
