package com.efs.sdk.qkop_platform_base.callback;

import android.os.Message;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.efs.sdk.qkop_platform_base.protocol.ILogProtocol;

/**
 * Tells the caller of each log given to the reporter, before it is sent
 * (first message: the log's name, second: its content).
 */
public class CallbackListener {
    private final ValueCallback<Pair<Message, Message>> mCallback;

    public CallbackListener(ValueCallback<Pair<Message, Message>> callback) {
        mCallback = callback;
    }

    public void onLog(ILogProtocol log) {
        if (mCallback == null) return;
        Message name = Message.obtain();
        name.obj = log.getLogName();
        Message content = Message.obtain();
        content.obj = log.toJsonString();
        mCallback.onReceiveValue(new Pair<>(name, content));
    }
}
