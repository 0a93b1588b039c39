/*
 * Serializable list item that reports its integer item type.
 */
package com.alibaba.ailabs.gma.baserecyclerview;

import java.io.Serializable;

public interface BaseListModel extends Serializable {

    /**
     * @return item type
     */
    int type();
}
