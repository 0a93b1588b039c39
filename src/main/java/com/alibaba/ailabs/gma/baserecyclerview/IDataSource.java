/*
 * Data source contract for list items: set a loading flag, load, and expose the items.
 */
package com.alibaba.ailabs.gma.baserecyclerview;

import java.util.List;

public interface IDataSource<T extends BaseListModel> {
    void setLoading(boolean isLoading);
    void load();
    List<T> getItems();
}
