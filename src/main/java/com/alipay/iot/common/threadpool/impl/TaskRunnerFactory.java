/*
 * Creates the single TaskRunner lazily with double-checked locking: the volatile field lets
 * callers see a fully built runner without taking the lock, and the second null check under the
 * class lock stops two threads from each building one.
 */
package com.alipay.iot.common.threadpool.impl;

/** Holds the process-wide task runner. */
public class TaskRunnerFactory {
    private static volatile TaskRunner sRunner;

    public static TaskRunner getRunner() {
        if (sRunner == null) {
            synchronized (TaskRunnerFactory.class) {
                if (sRunner == null) {
                    sRunner = new TaskRunner();
                }
            }
        }
        return sRunner;
    }
}
