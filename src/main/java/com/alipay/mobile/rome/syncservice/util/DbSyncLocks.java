package com.alipay.mobile.rome.syncservice.util;

/** The monitor of sync database access when the database mutex switch is off. */
public class DbSyncLocks {
    public static final Object LOCK = new Object();
}
