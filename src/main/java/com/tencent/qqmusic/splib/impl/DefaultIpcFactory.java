/*
 * Supplies the IPC wrappers: the caching CacheIpcClientTransfer for clients and the pass-through
 * SimpleServerIpc for the server, each built around the given IpcTransfer.Server.
 */
package com.tencent.qqmusic.splib.impl;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.splib.IpcTransactor;
import com.tencent.qqmusic.splib.IpcTransactorFactory;
import com.tencent.qqmusic.splib.IpcTransfer;

public class DefaultIpcFactory implements IpcTransactorFactory {
    @NonNull
    @Override
    public IpcTransactor createCacheClient(@NonNull IpcTransfer.Server server) {
        return new CacheIpcClientTransfer(server);
    }

    @NonNull
    @Override
    public IpcTransactor createSimpleServer(@NonNull IpcTransfer.Server server) {
        return new SimpleServerIpc(server);
    }
}
