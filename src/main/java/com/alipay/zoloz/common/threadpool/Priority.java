package com.alipay.zoloz.common.threadpool;

/** Order of queued tasks: higher runs first. */
public enum Priority {
    LOW, NORMAL, HIGH
}
