package com.uc.base.net.core;

/**
 * POST 请求 body 的加密
 */
public interface BodyEncrypt {
    byte[] encrypt(byte[] body);
}
