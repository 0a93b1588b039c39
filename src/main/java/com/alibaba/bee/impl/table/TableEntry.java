package com.alibaba.bee.impl.table;

/**
 * A row class of a bee table: its class carries DBTable and its fields DBColumn.
 */
public interface TableEntry {
}
