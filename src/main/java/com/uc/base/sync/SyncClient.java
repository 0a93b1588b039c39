/*
 * A sync client set up with a handler through init, then used to sync items, list data, create
 * key-value requests or flush storage.
 */
package com.uc.base.sync;

import java.util.List;

/**
 * 一个业务的同步客户端
 */
public interface SyncClient {
    void init(SyncHandler handler);

    boolean sync(List<SyncItem> items);

    boolean list();

    KeyValueRequest createKeyValueRequest(KeyValueHandler handler);

    void flushDB();

    int GetItemDataContentSize();

    int GetSyncItemSize();
}
