package com.uc.base.net.core;

import java.util.List;

/**
 * 请求结果的观察者，params 为构建请求时 appendParam 传入的参数
 *
 * @param <R> 请求返回数据类型
 */
public interface Observer<R> {
    void onSuccess(R data, List<Object> params);

    void onError(ErrorResponse errorResponse, List<Object> params);
}
