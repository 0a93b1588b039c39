package com.taobao.aranger.api;

import androidx.annotation.Keep;

/**
 * Operator that parameter as read IPC return data.
 *
 * @param <T> the type being returned.
 */
@Keep
public interface IDataFlow<T> {
  /**
   * Fill input parameter.
   *
   * @param param IPC call returned data.
   */
  @Keep
  void readFromObject(T param);
}
