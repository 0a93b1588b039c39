package com.alibaba.ailabs.ipc.conn;

import android.os.IBinder;

/**
 * Told when a named server's binder comes or goes (binder null or dead when gone).
 */
public interface ISvrConn {
    void onServerStatusChange(String serverName, IBinder binder);
}
