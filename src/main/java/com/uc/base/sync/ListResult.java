/*
 * Outcome of a list fetch: a code, a message and the data items.
 */
package com.uc.base.sync;

import java.util.List;

/**
 * 一次拉取列表的结果
 */
public interface ListResult {
    int getResult();

    String getMessage();

    List<DataItem> getItems();
}
