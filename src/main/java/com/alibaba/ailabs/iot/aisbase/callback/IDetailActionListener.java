/*
 * Adds to IActionListener a failure callback that also carries an arbitrary object.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

public interface IDetailActionListener<T> extends IActionListener<T> {
    void onFailureDetail(int errorCode, String errorMsg, Object object);
}
