package com.alibaba.ailabs.gma.model;

import androidx.annotation.Keep;

/**
 * EventBus message of the permission sheet: type 0 cancelled, 2 closed, 3 dismissed.
 */
@Keep
public class PermissionMessageBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
