/*
 * Outcome of sending a command: success, or failure with a code and message.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

public interface ICommandSendListener {
    void onSuccess();
    
    void onFailure(int errorCode,String errorMsg);
}
