/*
 * Client-side service whose one added call sends a Callback and returns the resulting Reply.
 */
package com.taobao.aranger.api;

import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;

public interface IClientService extends IService {
  /**
   * 客户端发送回调请求
   */
  Reply sendCallback(Callback callback) throws Exception;
}
