/*
 * Mutable holder for one integer state code passed to navigation-state listeners.
 */
package com.alibaba.wow.commonservice.location;

public class NaviModuleState {

    /**
     * 定义状态
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
