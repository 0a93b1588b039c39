package com.alibaba.ailabs.geniesdk.status;

/**
 * JNI bridge of the status manager: hands device status changes to the native core (libagui,
 * loaded by AiLabsCore).
 */
public class NativeStatusMgr {
    public native void statusChange(int type, Object data, boolean nowNotify);
}
