/*
 * Binder interface base that adds recycling of remote objects by type and hash codes.
 */
package com.taobao.aranger.api;

import android.os.IInterface;

public interface IService extends IInterface {
  /**
   * 回收远程对象
   */
  void recycle(int type, long[] hashCodes) throws Exception;
}
