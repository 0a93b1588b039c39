package com.taobao.aranger.api;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * 服务调用拦截器，可以拦截IPC方法的调用
 */
public interface ServiceInterceptor {
    /**
     * 服务方法执行之前调用
     * @param method IPC方法
     */
    boolean beforeServiceMethodInvoke(Method method) throws Exception;

    /**
     * 服务方法执行之后调用，返回方法执行结果
     * @param method IPC方法
     * @param original 服务方法实际返回结果
     * @return 返回方法执行实际结果
     */
    Object afterServiceMethodInvoke(Method method, @Nullable Object original) throws Exception;
}
