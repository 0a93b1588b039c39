package com.efs.sdk.base.core.util.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** 任务监听 */
public interface IListener<T> {

  /**
   * 任务开始
   *
   * @param task 任务
   */
  void onStart(@NonNull ITask<T> task);

  /**
   * 任务完成
   *
   * @param task 任务
   * @param t 任务返回结果
   */
  void onComplete(@NonNull ITask<T> task, @Nullable T t);

  /**
   * 任务异常
   *
   * @param tr 异常信息
   */
  void onException(@NonNull Throwable tr);

  /**
   * Called after every listener's onComplete, with the same result; skipped when the task or a
   * listener throws.
   */
  void onSuccess(@Nullable T t);
}
