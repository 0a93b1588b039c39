/*
 * Describes one app to sync: its package name, display name and a SettingBean holding its sync
 * flag, display style and screen-on choice.
 */
package com.alibaba.wow.notification.model;

public class AppSyncModel {

  public String packageName;
  public String appName;
  public SettingBean setting;



  /**
   * Mirrors the fields of AppInfoConfigList.SystemApp.SettingBean but is a separate, unrelated
   * type.
   */
  public static class SettingBean {
    private boolean syncEnabled;
    private String showStyle;
    private boolean autoScreenOn;

    public boolean isSyncEnabled() {
      return syncEnabled;
    }

    public String getShowStyle() {
      return showStyle;
    }

    public boolean isAutoScreenOn() {
      return autoScreenOn;
    }

    public void setSyncEnabled(boolean syncEnabled) {
      this.syncEnabled = syncEnabled;
    }

    public void setShowStyle(String showStyle) {
      this.showStyle = showStyle;
    }

    public void setAutoScreenOn(boolean autoScreenOn) {
      this.autoScreenOn = autoScreenOn;
    }
  }
}
