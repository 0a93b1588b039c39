/*
 * Receives the results of a client's sync and list operations.
 */
package com.uc.base.sync;

/**
 * 同步客户端的结果回调
 */
public interface SyncHandler {
    void onSyncComplete(SyncResult result);

    void onListComplete(ListResult result);
}
