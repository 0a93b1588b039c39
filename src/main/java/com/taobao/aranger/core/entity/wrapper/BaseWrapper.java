package com.taobao.aranger.core.entity.wrapper;

/**
 * What every wrapper of a call carries: the name of the service, method or parameter type.
 */
public class BaseWrapper {
    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
