/*
 * Wrapper around a list of BottomTabBarItemBean, comparing and hashing by the list's contents so
 * two wrappers with equal item lists are interchangeable.
 */
package com.alibaba.wow.homeproxy.bean.bottom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

public class BottomTabBarListBean {
  private List<BottomTabBarItemBean> list;

  public BottomTabBarListBean() {
  }

  public BottomTabBarListBean(final List<BottomTabBarItemBean> list) {
    this.list = list;
  }

  @Override
  public boolean equals(@Nullable final Object o) {
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final BottomTabBarListBean that = (BottomTabBarListBean) o;
    // List.equals compares element by element in order using BottomTabBarItemBean.equals; a null
    // list equals only another null list.
    return Objects.equals(list, that.list);
  }

  public List<BottomTabBarItemBean> getList() {
    return list;
  }

  @Override
  public int hashCode() {
    // Objects.hashCode returns 0 for a null list.
    return Objects.hashCode(list);
  }

  public void setList(final List<BottomTabBarItemBean> list) {
    this.list = list;
  }

  @NonNull
  @Override
  public String toString() {
    return "BottomTabBarListBean{" +
            "list=" + list +
            '}';
  }
}
