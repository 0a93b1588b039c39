/*
 * Collects a URL, headers and listeners for one HttpRequest2, then wraps it in a PostWorker. That
 * worker gets this builder's listeners first and the global ones from HttpEnv after them, so
 * per-request listeners are notified first.
 */
package com.efs.sdk.base.core.util.http;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.concurrent.IListener;
import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpEnv;
import com.efs.sdk.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 通用请求构建 */
public final class HttpRequestBuilder {

  private List<IListener<HttpResponse>> listeners;
  /**
   * Public so callers can set method, body, file, jsonBody or params directly before build.
   */
  public HttpRequest2 request;

  public HttpRequestBuilder(@NonNull String url) {
    request = new HttpRequest2();
    request.url = url;
  }

  /** 构建 PostWorker 任务 */
  public final PostWorker build() {
    PostWorker postWorker = new PostWorker(request);
    // A builder that never had addListener called has a null list, so this check is needed.
    if (listeners != null && listeners.size() > 0) {
      postWorker.addListeners(listeners);
    }
    List<IListener<HttpResponse>> httpListeners = HttpEnv.getInstance().getHttpListeners();
    if (httpListeners != null && httpListeners.size() > 0) {
      postWorker.addListeners(httpListeners);
    }
    return postWorker;
  }

  public final HttpRequestBuilder addListener(@NonNull AbsHttpListener listener) {
    if (this.listeners == null) {
      this.listeners = new ArrayList<>(5);
    }
    this.listeners.add(listener);
    return this;
  }

  public final HttpRequestBuilder addHeader(String key, String value) {
    if (request.headers == null) {
      request.headers = new HashMap<>(5);
    }
    request.headers.put(key, value);
    return this;
  }

  /**
   * 设置请求头
   *
   * @param headers 请求头
   * @return 请求构建器
   */
  public final HttpRequestBuilder setHeaders(@NonNull Map<String, String> headers) {
    // Keeps the caller's map itself, which drops headers added earlier. Later addHeader calls
    // write into that same map.
    this.request.headers = headers;
    return this;
  }
}
