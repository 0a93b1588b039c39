/*
 * Describes an SDK's services so that a host can list them, look up each service's mode, methods
 * and reflective Method handles by id, and create a OneService for a service id within a native
 * context.
 */
package com.alibaba.wow.oneservice.core.service;

import com.alibaba.wow.oneservice.annotation.OneServiceMode;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;

import java.lang.reflect.Method;
import java.util.List;

public interface OneServiceFactory {

    String getSDKName();
    String getSDKVersion();

    // 获取服务列表
    List<String> getServiceNameList();

    OneServiceMode getMode(String serviceId);

    Method getMethod(String sId, String methodName);

    List<OneServiceMethodSpec> getMethods(String sId);

    OneService generateInstance(OneServiceContext nativeContext, String serviceId);

}
