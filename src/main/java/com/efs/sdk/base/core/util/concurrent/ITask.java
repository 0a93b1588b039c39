package com.efs.sdk.base.core.util.concurrent;

import androidx.annotation.Nullable;

/** 任务执行接口，线程池执行的基本单元 */
public interface ITask<T> {

  /**
   * 任务执行
   *
   * @return 任务之行结果
   */
  @Nullable
  T execute();
}
