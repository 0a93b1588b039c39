/*
 * Single-step transform of response bytes, applied before parsing.
 */
package com.uc.base.net.core;

/**
 * 响应数据的解密
 */
public interface Decoder {
    byte[] decode(byte[] data);
}
