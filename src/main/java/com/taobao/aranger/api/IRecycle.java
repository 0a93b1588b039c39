package com.taobao.aranger.api;

import androidx.annotation.Keep;

/**
 * These base interface defines global recycle interface.
 */
@Keep
public interface IRecycle {
  /**
   * object recycle callback.
   */
  @Keep
  void onRecycle();
}
