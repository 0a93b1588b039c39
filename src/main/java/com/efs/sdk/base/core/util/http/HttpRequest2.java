/*
 * Holds the fields of one HTTP request and, when run as an ITask, sends it through the HttpUtil
 * obtained from HttpEnv, choosing the call from method and body.
 */
package com.efs.sdk.base.core.util.http;

import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.concurrent.ITask;
import com.efs.sdk.base.http.HttpEnv;

import java.io.File;
import java.util.Map;

/** HTTP 请求，通过 HttpEnv 进行网络通信 */
public final class HttpRequest2 implements ITask {
  public boolean jsonBody = false;
  /** post body */
  public byte[] body;
  /** 文件 */
  public File file;
  /** http method */
  public String method;
  /** http 请求参数 */
  public Map<String, String> params;
  /** http 请求 header */
  Map<String, String> headers;
  /** 请求地址 */
  String url;

  @Override
  @Nullable
  public final Object execute() {
    // method must be set first, because a null value throws NullPointerException from the string
    // switch. Only the lowercase values 'get' and 'post' match.
    switch (method) {
      case "get":
        return HttpEnv.getInstance().getHttpUtil().get(url, headers);
      case "post":
        // A non-empty body is sent as JSON or as raw bytes, depending on jsonBody. Otherwise the
        // post sends file.
        if (body != null && body.length > 0) {
          if (jsonBody) {
            return HttpEnv.getInstance().getHttpUtil().postJson(url, headers, body);
          }
          return HttpEnv.getInstance().getHttpUtil().post(url, headers, body);
        } else {
          return HttpEnv.getInstance().getHttpUtil().postFile(url, headers, file);
        }
      default:
        // Any other method is logged, and execute returns null.
        Log.w("WPK.Http", "request not support method '" + this.method + "'");
    }
    return null;
  }
}
