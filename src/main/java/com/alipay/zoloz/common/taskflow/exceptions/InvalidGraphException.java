package com.alipay.zoloz.common.taskflow.exceptions;

/** The task graph can't run (e.g. it has a cycle or a missing node). */
public class InvalidGraphException extends Exception {
    public InvalidGraphException(String message) {
        super(message);
    }
}
