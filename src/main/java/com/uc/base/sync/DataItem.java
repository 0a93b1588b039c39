/*
 * A sync record with an id, a fingerprint string and raw content bytes.
 */
package com.uc.base.sync;

/**
 * 一条同步数据：id、指纹和内容
 */
public interface DataItem {
    Long getId();

    String getFp();

    byte[] getContent();
}
