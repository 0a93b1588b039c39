/*
 * Caller-side service that connects, disconnects, reports whether the service is remote, and sends
 * a Call to get its Reply.
 */
package com.taobao.aranger.api;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;

public interface IRemoteService extends IService {

  /**
   * 启动连接
   */
  void connect() throws Exception;

  /**
   * 断开连接
   */
  void disconnect();

  /**
   * 查询服务是否是远程调用
   * @return 是否是远程服务
   */
  boolean isRemote();

  /**
   * 发起IPC方法调用，并返回调用结果
   */
  Reply sendCall(Call call) throws Exception;
}
