package com.pelrilia.glasses.framework;

/**
 * The cached alipay account: uid, stid and whether the glasses are bound.
 */
public class userInfo {
    private String uid = "";
    private String stid = "";
    private boolean binding = true;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public boolean getBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }
}
