package com.taobao.aranger.api;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * Element match operator.
 *
 * @param <T> entry key type.
 * @param <S> entry value type.
 */
@Keep
public interface IMatch<T, S> {

  /**
   * Determine whether the element is ok.
   *
   * @param entry element
   * @return true: ok, false: not ok.
   */
  boolean isMatch(Map.Entry<T, S> entry);
}
