package com.efs.sdk.qkop_platform_base.callback;

import android.os.Message;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.efs.sdk.qkop_platform_base.WPKReporter;
import com.efs.sdk.qkop_platform_base.http.HttpResponse;
import com.efs.sdk.qkop_platform_base.protocol.ILogProtocol;

/**
 * Hands each sent log and its response to the caller as a pair of messages
 * (first: the log's name and content, second: the response).
 */
public class ReporterCallback {
    private final WPKReporter mReporter;
    private final ValueCallback<Pair<Message, Message>> mCallback;

    public ReporterCallback(WPKReporter reporter, ValueCallback<Pair<Message, Message>> callback) {
        mReporter = reporter;
        mCallback = callback;
    }

    public WPKReporter getReporter() {
        return mReporter;
    }

    public void onSent(ILogProtocol log, HttpResponse response) {
        if (mCallback == null) return;
        Message request = Message.obtain();
        request.obj = log.getLogName() + ":" + log.toJsonString();
        Message result = Message.obtain();
        result.arg1 = response.statusCode;
        result.obj = response;
        mCallback.onReceiveValue(new Pair<>(request, result));
    }
}
