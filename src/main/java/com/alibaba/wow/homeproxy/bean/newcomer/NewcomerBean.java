/*
 * New-user entitlement flag and URL held in public fields, also reachable through getters and
 * setters; unset values read as "" and false, not null.
 */
package com.alibaba.wow.homeproxy.bean.newcomer;

public class NewcomerBean {
    public String rightUrl = "";
    public boolean hasRight = false;

    public String getRightUrl() {
      return rightUrl;
    }

    public boolean isHasRight() {
      return hasRight;
    }

    public void setHasRight(boolean hasRight) {
      this.hasRight = hasRight;
    }

    public void setRightUrl(String rightUrl) {
      this.rightUrl = rightUrl;
    }
}
