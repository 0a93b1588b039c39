/*
 * Holds HTTP header names used for request signing, masking, compression and encryption.
 * Content-Encoding has two constants, one capitalized and one all lower case.
 */
package com.tencent.qqmusicplayerprocess.network.param;

/**
 * @description Common Header —— 用于描述请求相关的 Header
 */
public interface CommonHeader {
    String signHeader = "sign";

    String maskHeader = "mask";

    /**
     * 指定解签使用的算法.
     */
    String signDataTypeHeader = "x-sign-data-type";

    /**
     * 指定压缩格式.
     */
    String acceptEncodingHeader = "Accept-Encoding";

    /**
     * 告诉后台用什么类型算法解压缩的数据.
     */
    String contentEncodingHeader = "Content-Encoding";

    String contentEncodingLowerHeader = "content-encoding";

    /**
     * 用来传递加密数据时的算法类型.
     */
    String mEncodingHeader = "M-Encoding";
}
