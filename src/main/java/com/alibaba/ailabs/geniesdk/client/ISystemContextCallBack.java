package com.alibaba.ailabs.geniesdk.client;

/**
 * Supplies the system context sent along with a request.
 */
public interface ISystemContextCallBack {
    String onGetSystemContext();
}
