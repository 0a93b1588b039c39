/*
 * One sync entry: its data item plus an integer type and status.
 */
package com.uc.base.sync;

/**
 * 待同步或同步回来的一项：数据、操作类型和状态
 */
public interface SyncItem {
    DataItem getData();

    int getType();

    int getStatus();
}
