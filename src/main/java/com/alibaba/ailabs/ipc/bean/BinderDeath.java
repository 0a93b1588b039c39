/*
 * Bundles a listener, an int type and a user object into one death recipient, so a single callback
 * can tell which kind of binder died and on whose behalf. linkToDeath and unlinkToDeath register
 * this same instance, so callers keep the instance in order to unlink later. Errors from either
 * call, and from the listener, are printed and swallowed.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;

public class BinderDeath implements IBinder.DeathRecipient {
    private BinderDeathListener listener;
    private int    type;
    private Object userData;

    public BinderDeath(BinderDeathListener listener, int type, Object userData) {
        this.listener = listener;
        this.type = type;
        this.userData = userData;
    }

    public void linkToDeath(IBinder binder) {
        if (binder != null) {
            try {
                binder.linkToDeath(this, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void unlinkToDeath(IBinder binder) {
        if (binder != null) {
            try {
                binder.unlinkToDeath(this, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void binderDied() {
        if (listener != null) {
            try {
                listener.onDied(type, userData);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public interface BinderDeathListener {
        void onDied(int type, Object userData);
    }
}
