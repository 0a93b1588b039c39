/*
 * Describes a server registered through LocalRouter in one of three forms chosen by type: 3 is an
 * in-process object, 0 a binder, and 1 a uri queried for a binder. Each constructor fixes the type
 * and whether the entry is local. The two availability checks then decide whether LocalRouter
 * files the entry among local or remote servers. isLocalProcess separates entries registered from
 * this process from binders cached after router lookups. data and retryIndex hold LocalRouter's
 * death recipient and its retry backoff step.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;
import android.text.TextUtils;

public class RegisterInfo {
    private boolean isLocalProcess = false;
    private int     type;
    private boolean isLocal        = true;
    private Object  server;
    private IBinder binder;
    private String  uri;
    private String  serverName;
    private String  packageName;
    /**
     * LocalRouter stores here the BinderDeath linked to binder, so that it can be unlinked when
     * the binder is replaced.
     */
    private Object  data;
    /**
     * Backoff step for re-sending this registration to the router; LocalRouter advances it before
     * each scheduled retry.
     */
    private int     retryIndex;

    public RegisterInfo(Object server) {
        this.setType(3);
        this.setLocal(true);
        this.setServer(server);
    }

    public RegisterInfo(boolean isLocal, IBinder binder) {
        this.setType(0);
        this.setLocal(isLocal);
        this.setBinder(binder);
    }

    /**
     * A uri entry starts as not local, so it is only remote available until setLocal(true) is
     * called.
     */
    public RegisterInfo(String uri) {
        this.setLocal(false);
        this.setType(1);
        this.setUri(uri);
    }

    public IBinder getBinder() {
        return binder;
    }

    public int getRetryIndex() {
        return retryIndex;
    }

    public Object getServer() {
        return server;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * 服务是否注册在当前进程内
     */
    public boolean isLocalProcess() {
        return isLocalProcess;
    }

    /**
     * Only entries flagged local can pass. Type 3 needs a non-null object, type 1 a non-empty uri
     * and type 0 a live binder; any other type is unavailable.
     */
    public boolean isLocalAvailable() {
        if (!isLocal) {
            return false;
        }
        boolean available = false;

        final int type = this.type;
        if (type == 3) {
            available = server != null;
        } else if (type == 1) {
            available = !TextUtils.isEmpty(uri);
        } else if (type == 0) {
            available = binder != null && binder.isBinderAlive();
        }
        return available;
    }

    /**
     * Type 3 is not checked here, so an in-process object never counts as remote. For example, new
     * RegisterInfo(false, b) passes while b is alive and fails once b has died.
     */
    public boolean isRemoteAvailable() {
        if (isLocal) {
            return false;
        }
        boolean available = false;
        final int type = this.type;
        if (type == 1) {
            available = !TextUtils.isEmpty(uri);
        } else if (type == 0) {
            available = binder != null && binder.isBinderAlive();
        }
        return available;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setLocalProcess(boolean localProcess) {
        isLocalProcess = localProcess;
    }

    public void setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
    }

    public void setServer(Object server) {
        this.server = server;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RegisterInfo{" +
            "isLocalProcess=" + isLocalProcess +
            ", type=" + type +
            ", isLocal=" + isLocal +
            ", server=" + server +
            ", binder=" + binder +
            ", uri='" + uri + '\'' +
            '}';
    }

}
