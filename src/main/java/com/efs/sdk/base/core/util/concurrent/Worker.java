/*
 * Wraps an ITask so a thread pool can run it and tells each registered IListener what happens. run
 * delegates to execute. execute calls every onStart, then the task, then every onComplete, then
 * every onSuccess, all on the calling thread. A Throwable from the task or from a listener ends
 * that sequence, and every onException is called instead.
 */
package com.efs.sdk.base.core.util.concurrent;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程池任务控制类 实现 Runnable 接口可以被线程池调用
 *
 * <p>另外还可以增加任务监听事件，监听任务的启动、异常和成功返回
 *
 * @see IListener
 */
public class Worker<T> implements Runnable {
  /** 任务 */
  private ITask<T> task;
  /** 任务监听 */
  private List<IListener<T>> listeners = new ArrayList<>(5);

  public Worker(@NonNull ITask<T> task) {
    this.task = task;
  }

  /** 增加监听 */
  public void addListener(@NonNull IListener<T> listener) {
    this.listeners.add(listener);
  }

  /** 增加多个监听 */
  public void addListeners(@NonNull List<IListener<T>> listeners) {
    this.listeners.addAll(listeners);
  }

  /** 移除监听 */
  public void removeListener(@NonNull IListener<T> listener) {
    this.listeners.remove(listener);
  }

  /**
   * 任务执行
   *
   * @return 任务结果
   */
  public T execute() {
    T t = null;
    try {
      for (IListener<T> listener : listeners) {
        listener.onStart(task);
      }
      // If the task throws, t stays null and null is returned. If only a later listener throws,
      // the task's result is still returned after onException.
      t = task.execute();
      for (IListener<T> listener : listeners) {
        listener.onComplete(task, t);
      }
      for (IListener<T> listener : listeners) {
        listener.onSuccess(t);
      }
    } catch (Throwable tr) {
      Log.e("WPK.Thread", "worker error", tr);
      for (IListener<T> listener : listeners) {
        listener.onException(tr);
      }
    }
    return t;
  }

  @Override
  public void run() {
    execute();
  }
}
