/*
 * Outcome of a sync: result and status codes, a message and items.
 */
package com.uc.base.sync;

import java.util.List;

/**
 * 一次同步的结果
 */
public interface SyncResult {
    int getResult();

    int getStatus();

    String getMessage();

    List<SyncItem> getItems();
}
