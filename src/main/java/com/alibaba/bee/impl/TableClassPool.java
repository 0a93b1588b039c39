/*
 * Caches one TableInfo per TableEntry class in a process-wide singleton, which the holder class
 * creates lazily. getOrCreateTableInfo builds a missing entry under a lock on the class object.
 * Concurrent first requests for one class therefore build it once, while different classes proceed
 * in parallel. Put, remove and clearAll go straight to the concurrent map without that lock.
 */
package com.alibaba.bee.impl;

import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

import java.util.concurrent.ConcurrentHashMap;

public class TableClassPool {
    private ConcurrentHashMap<Class<?>, TableInfo<?>> tableInfos;

    private static class InstanceHolder {
        public static TableClassPool INSTANCE = new TableClassPool();
    }

    private TableClassPool () {
        tableInfos = new ConcurrentHashMap<Class<?>, TableInfo<?>>();
    }

    public static TableClassPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearAll() {
        tableInfos.clear();
    }

    /**
     * Only looks up and never builds. A null class throws, because ConcurrentHashMap rejects null
     * keys.
     */
    public TableInfo<?> getTableInfo(Class<? extends TableEntry> clazz) {
        return tableInfos.get(clazz);
    }

    public TableInfo<?> getOrCreateTableInfo(Class<? extends TableEntry> clazz) {
        if ( clazz == null ) return null;

        synchronized(clazz) {
            TableInfo<?> info = tableInfos.get(clazz);
            if ( info == null ) {
                info = TableInfo.createTableInfo(clazz);
                // A null result is not cached, so a class whose info cannot be built is retried on
                // every call.
                if ( info != null ) {
                    putTableInfo(clazz,info);
                }
            }
            return info;
        }
    }

    public void putTableInfo(Class<? extends TableEntry> clazz,TableInfo<? extends TableEntry> tableInfo) {
        tableInfos.put(clazz, tableInfo);
    }

    public void removeTableInfo(Class<? extends TableEntry> clazz) {
        tableInfos.remove(clazz);
    }

}
