package com.alibaba.ailabs.ipc.remote;

import android.os.IBinder;

/**
 * Looks up the binder of a remote server by name.
 */
public interface IRemoteMgr {
    IBinder getRemoteServer(String serverName);
}
