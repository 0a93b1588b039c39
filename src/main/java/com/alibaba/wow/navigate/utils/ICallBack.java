/*
 * Single-method callback that reports completion with an integer result code.
 */
package com.alibaba.wow.navigate.utils;

public interface ICallBack {
    void onCompleted(int code);
}
