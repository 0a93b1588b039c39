/*
 * Plain mutable holder for one child-face caller: its id, key, target Surface and child-face flag.
 * ChildFaceSvr.onCommu fills it field by field, and the fields are read back through getters.
 * There is no validation, so any field may be null until it is set.
 */
package com.alibaba.ailabs.geniesdk.ave.childface;

import android.view.Surface;

public class ChildFaceInfo {

    private String clientId;
    private String clientKey;
    private Surface surface;
    private boolean isChildFace;

    public ChildFaceInfo() {

    }

    public String getClientId() {
        return clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public Surface getSurface() {
        return surface;
    }

    public boolean isChildFace() {
        return isChildFace;
    }

    public void setChildFace(boolean childFace) {
        isChildFace = childFace;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Used in the server's log lines, so every field, the key included, shows up in the log
     * output.
     */
    @Override
    public String toString() {
        return "ChildFaceInfo{" +
                "clientId='" + clientId + "\'" +
                "clientKey='" + clientKey + '\'' +
                ", surface=" + surface +
                ", isChildFace=" + isChildFace +
                '}';
    }
}
