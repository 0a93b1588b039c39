/*
 * Marks whether a bridge call is made synchronously or asynchronously.
 */
package com.alibaba.wow.oneservice.core.service;

public enum OneServiceCallMode {
    SYNC,
    ASYNC
}
