/*
 * Network service: builds a request from its info, then runs it blocking, queues it to run
 * asynchronously, or cancels it.
 */
package com.uc.platform.base.service.net;

import com.uc.platform.base.service.IService;

/**
 * 平台网络服务：创建请求并同步或异步执行
 */
public interface IHttpService extends IService {
    HttpRequest getRequest(HttpRequestInfo requestInfo);

    void enqueue(HttpRequest request);

    HttpResponse execute(HttpRequest request);

    void cancel(HttpRequest request);
}
