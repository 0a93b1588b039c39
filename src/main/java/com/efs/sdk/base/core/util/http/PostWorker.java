/*
 * A Worker bound to one HttpRequest2, whose post call runs that request synchronously as a POST.
 */
package com.efs.sdk.base.core.util.http;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.concurrent.Worker;
import com.efs.sdk.base.http.HttpResponse;

/** 网络工作任务类，继承 Worker */
public final class PostWorker extends Worker<HttpResponse> {

  public HttpRequest2 request;

  PostWorker(@NonNull HttpRequest2 request) {
    super(request);
    this.request = request;
  }

  /**
   * 同步发起 post 请求
   *
   * @return http 结果
   */
  @NonNull
  public final HttpResponse post() {
    // Overwrites any method set before, so post always sends a POST.
    request.method = "post";
    return execute();
  }
}
