/*
 * Holds one keyed status value, a content string and a sync flag, and leaves to each subclass how
 * that key and content are sent to the device through syncStatus, whose callback receives a Byte
 * result.
 */
package com.alibaba.wow.agentRuntime.status;

import com.alibaba.wow.agentRuntime.command.IResponseCallback;

public abstract class BaseStatusItem {
    private String statusKey;
    private String statusContent;

    /**
     * Starts false; only setHasSync changes it.
     */
    private boolean hasSync = false;

    public String getStatusContent() {
        return statusContent;
    }

    public String getStatusKey() {
        return statusKey;
    }

    public boolean isHasSync() {
        return hasSync;
    }

    public void setHasSync(boolean hasSync) {
        this.hasSync = hasSync;
    }

    public void setStatusContent(String statusContent) {
        this.statusContent = statusContent;
    }

    public void setStatusKey(String statusKey) {
        this.statusKey = statusKey;
    }

    abstract void syncStatus(IResponseCallback<Byte> callBack);
}
