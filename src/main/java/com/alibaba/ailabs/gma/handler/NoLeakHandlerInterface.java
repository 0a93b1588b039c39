package com.alibaba.ailabs.gma.handler;

import android.os.Message;

/**
 * To avoid memory leaks, implements this interface may use with {@link NoLeakHandler}
 */
public interface NoLeakHandlerInterface {

    void handleMessage(Message msg);

    /**
     * Checked before every delivery; returning false drops the message.
     */
    boolean isValid();

}
