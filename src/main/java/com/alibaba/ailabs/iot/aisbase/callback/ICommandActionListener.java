/*
 * Listener for a command exchange: bytes sent, bytes received, or an error with no details.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

public interface ICommandActionListener {
    void onDataSent(byte[] data);
    void onDataReceived(byte[] data);
    void onError();
}
