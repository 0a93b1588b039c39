package com.alipay.mobile.rome.syncservice.util;

import java.util.concurrent.locks.ReentrantLock;

/** The lock of sync database access when the database mutex switch is on. */
public class DbReentrantLocks {
    public static final ReentrantLock LOCK = new ReentrantLock();
}
