/*
 * Takes results from the HeytapPushManager SDK. Only e does any work: it hands its registerId to
 * AssistManager.reportToken without looking at its code argument. The other callbacks, onError
 * included, ignore their input.
 */
package com.alibaba.wow.push.callback;

import com.alibaba.wow.push_assist.agoo_assist.AssistManager;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * @Description: 注册回调结果监听
 */
public class OppoCallBackResultService implements ICallBackResultService {

    @Override
    public void a(int code) {}

    @Override
    public void b(int code, int status) {}

    @Override
    public void c(int code, String result) {}

    @Override
    public void d(int code, int status) {}

    @Override
    public void e(int code, String registerId) {
        AssistManager.reportToken(registerId);
    }

    @Override
    public void onError(int code, String message) {

    }
}
