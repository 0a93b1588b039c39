/*
 * Describes a server known to a MultiRouter in one of three forms chosen by type: 0 a binder held
 * in a BinderWrapper, 1 a uri, and 2 a package plus action. isAvailable checks that the name and
 * the fields for the chosen form are filled. updateBinder swaps the binder while keeping a type-1
 * death recipient linked to it, with this ServerInfo as user data, so the router learns which
 * server died.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.server.MultiRouter;

public class ServerInfo {
    /**
     * Defaults to 0, so a fresh ServerInfo is judged as binder based until setType is called.
     */
    private int           type = 0;
    private String        serverName;
    private BinderWrapper binderWrapper;
    private String        uri;
    private String        action;
    private String        packageName;
    /**
     * Holds the BinderDeath from updateBinder. That method casts it back, so other values stored
     * here make the cast fail.
     */
    private Object        userData;

    public String getAction() {
        return action;
    }

    public BinderWrapper getBinderWrapper() {
        return binderWrapper;
    }

    public String getPackageName() {
        return packageName;
    }

    public IBinder getBinder() {
        final BinderWrapper wrapper = getBinderWrapper();
        return wrapper != null ? wrapper.getBinder() : null;
    }

    public String getServerName() {
        return serverName;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    @SuppressWarnings("unchecked")
    public <T> T getUserData() {
        return (T) userData;
    }

    /**
     * A non-empty name is required for every type. For example, type 2 with a package but an empty
     * action is unavailable, while a type outside 0 to 2 passes on the name alone.
     */
    public boolean isAvailable() {
        if (TextUtils.isEmpty(serverName)) {
            return false;
        }

        if (type == 0) {
            // A dead binder makes the entry unavailable at once, even before its death callback
            // has run.
            if (binderWrapper == null || binderWrapper.getBinder() == null ||
                !binderWrapper.getBinder().isBinderAlive()) {
                return false;
            }
        } else if (type == 1) {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
                return false;
            }
        }
        return true;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBinderWrapper(BinderWrapper binderWrapper) {
        this.binderWrapper = binderWrapper;
    }

    public void updateBinder(MultiRouter multiRouter, IBinder binder) {
        IBinder oldBinder = getBinder();
        BinderDeath oldDeath = getUserData();
        if (oldBinder != null && oldDeath != null) {
            oldDeath.unlinkToDeath(oldBinder);
        }
        setUserData(null);
        setBinderWrapper(null);
        // A null or dead binder leaves wrapper and user data null. For a live one, both are stored
        // before linking, and a link failure is swallowed inside BinderDeath.
        if (binder != null && binder.isBinderAlive()) {
            BinderDeath newDeath = new BinderDeath(multiRouter, 1, this);
            setUserData(newDeath);
            setBinderWrapper(new BinderWrapper(binder));
            newDeath.linkToDeath(binder);
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "ServerInfo{" +
            "type=" + type +
            ", serverName='" + serverName + '\'' +
            ", binder=" + binderWrapper +
            ", uri='" + uri + '\'' +
            ", action='" + action + '\'' +
            ", packageName='" + packageName + '\'' +
            '}';
    }

}
