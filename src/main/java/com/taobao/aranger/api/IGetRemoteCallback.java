package com.taobao.aranger.api;

import androidx.annotation.Keep;

/**
 * Gives access to the wrapped remote callback.
 */
@Keep
public interface IGetRemoteCallback<T> {
  /**
   * ClientBinderHolder tracks the binder of this returned object instead of the wrapper.
   */
  @Keep
  T getRemoteCallback();
}
