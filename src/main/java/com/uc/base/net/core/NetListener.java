/*
 * onStart runs on the submitting thread, then onSuccess or onError follows on the observer
 * executor, each with the request tag.
 */
package com.uc.base.net.core;

/**
 * 请求状态和错误监听
 *
 * @param <R> 请求返回数据类型
 */
public interface NetListener<R> {
    void onStart(Object tag);

    void onHttpStatus(int statusCode);

    void onSuccess(Object tag, R data);

    void onError(Object tag, ErrorResponse errorResponse);
}
