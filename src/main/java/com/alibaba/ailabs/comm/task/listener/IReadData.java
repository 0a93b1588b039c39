/*
 * Interface with one method that supplies some data as a String.
 */
package com.alibaba.ailabs.comm.task.listener;

public interface IReadData {
    String getData();
}
