package com.alipay.zoloz.common.taskflow.exceptions;

/** A task of a running flow threw: the flow is cancelled and this carries the cause. */
public class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
