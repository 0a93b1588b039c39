package com.alipay.mobile.rome.syncservice.model;

/** Outcome of a sync database operation. */
public enum ResultCodeEnum {
    SUCCESS, ERROR, DB_CRUPT, REPEATED_ITEM
}
