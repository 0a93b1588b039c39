package com.alibaba.ailabs.iot.gmasdk.ipc;

import android.os.Bundle;

/**
 * Receives the result of IpcClient.callMethodAsync in the calling process.
 */
public interface CallAsyncMethodCallback {
    /**
     * 异步返回数据
     *
     * @param methodId IPC方法ID
     * @param data 返回的数据bundle
     * @return 返回bundle的结果数据
     */
    Bundle onCall(int methodId, Bundle data);
}
