package com.tencent.qqmusic.splib;

import androidx.annotation.NonNull;

/** Makes the binder objects that carry a server's calls between processes. */
public interface IpcTransactorFactory {
    /** For a client: wraps the remote server, caching reads and batching applies. */
    @NonNull
    IpcTransactor createCacheClient(@NonNull IpcTransfer.Server server);

    /** For the server side: exposes the local server. */
    @NonNull
    IpcTransactor createSimpleServer(@NonNull IpcTransfer.Server server);
}
