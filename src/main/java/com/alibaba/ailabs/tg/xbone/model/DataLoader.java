package com.alibaba.ailabs.tg.xbone.model;

import java.util.List;

/**
 * Supplies the current data list.
 */
public interface DataLoader {
    List data();
}
