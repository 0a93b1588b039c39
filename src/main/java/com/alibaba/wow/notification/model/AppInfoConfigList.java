/*
 * Holds per-app notification configuration, with one list of system apps and one of third-party
 * apps plus global mute, sync and throttle flags and an allowed count. The classes are plain beans
 * that JSON mapping fills through setters and reads through getters. A ThirdPartyApp is a
 * SystemApp that adds a list of SubscribeVOS entries, and both carry a SettingBean with sync,
 * display style and auto screen-on values. The toString methods expose the whole tree for logging.
 */
package com.alibaba.wow.notification.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AppInfoConfigList {

  /**
   * Fields left out of the parsed input keep Java defaults: false for the flags, 0 for the count
   * and null for both lists, so callers must handle a null list.
   */
  private boolean muteEnable;
  private boolean syncEnable;
  private boolean throttleEnable;
  private int thirdPartyAppAllowCount;

  private List<SystemApp> systemApp;
  private List<ThirdPartyApp> thirdPartyApp;


  public List<SystemApp> getSystemApp() {
    return systemApp;
  }

  public List<ThirdPartyApp> getThirdPartyApp() {
    return thirdPartyApp;
  }

  public int getThirdPartyAppAllowCount() {
    return thirdPartyAppAllowCount;
  }

  public boolean isMuteEnable() {
    return muteEnable;
  }

  public boolean isSyncEnable() {
    return syncEnable;
  }

  public boolean isThrottleEnable() {
    return throttleEnable;
  }

  public void setMuteEnable(boolean muteEnable) {
    this.muteEnable = muteEnable;
  }

  public void setSyncEnable(boolean syncEnable) {
    this.syncEnable = syncEnable;
  }

  public void setSystemApp(List<SystemApp> systemApp) {
    this.systemApp = systemApp;
  }

  public void setThirdPartyApp(List<ThirdPartyApp> thirdPartyApp) {
    this.thirdPartyApp = thirdPartyApp;
  }

  public void setThirdPartyAppAllowCount(int thirdPartyAppAllowCount) {
    this.thirdPartyAppAllowCount = thirdPartyAppAllowCount;
  }

  public void setThrottleEnable(boolean throttleEnable) {
    this.throttleEnable = throttleEnable;
  }

  @Override
  public String toString() {
    return "AppInfoConfigList{" +
        "thirdPartyAppAllowCount=" + thirdPartyAppAllowCount +
        ", syncEnable=" + syncEnable +
        ", throttleEnable=" + throttleEnable +
        ", muteEnable=" + muteEnable +
        ", systemApp=" + systemApp +
        ", thirdPartyApp=" + thirdPartyApp +
        '}';
  }

  /**
   * Describes one app entry: a name, a type string, its settings and the package names it covers.
   */
  @Keep
  public static class SystemApp {
    private String name;
    private String type;
    /**
     * May be null when the input has no setting object, so callers must check it before calling
     * isSyncEnabled or the other getters.
     */
    private SettingBean setting;
    private List<String> packageList;

    public String getName() {
      return name;
    }


    public List<String> getPackageList() {
      return packageList;
    }

    public SettingBean getSetting() {
      return setting;
    }

    public String getType() {
      return type;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setPackageList(List<String> packageList) {
      this.packageList = packageList;
    }

    public void setSetting(SettingBean setting) {
      this.setting = setting;
    }

    public void setType(String type) {
      this.type = type;
    }

    @Override
    public String toString() {
      return "SystemApp{" +
          "name='" + name + '\'' +
          ", type='" + type + '\'' +
          ", setting=" + setting +
          ", packageList=" + packageList +
          '}';
    }

    /**
     * Per-app switches: whether sync is on, the style string used for display and whether the
     * screen should turn on.
     */
    @Keep
    public static class SettingBean {
      private boolean syncEnabled;
      private String showStyle;
      private boolean autoScreenOn;

      public boolean isSyncEnabled() {
        return syncEnabled;
      }

      public boolean isAutoScreenOn() {
        return autoScreenOn;
      }

      public String getShowStyle() {
        return showStyle;
      }


      public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
      }

      public void setAutoScreenOn(boolean autoScreenOn) {
        this.autoScreenOn = autoScreenOn;
      }

      public void setShowStyle(String showStyle) {
        this.showStyle = showStyle;
      }

    }
  }


  @Keep
  public static class ThirdPartyApp extends SystemApp {
    private List<SubscribeVOS> subscribeVOS;


    public List<SubscribeVOS> getSubscribeVOS() {
      return subscribeVOS;
    }

    public void setSubscribeVOS(List<SubscribeVOS> subscribeVOS) {
      this.subscribeVOS = subscribeVOS;
    }

    @Override
    public String toString() {
      // Reads the inherited values through getters because SystemApp keeps those fields private.
      return "ThirdPartyApp{" +
          "name='" + getName() + '\'' +
          ", type='" + getType() + '\'' +
          ", setting=" + getSetting() +
          ", packageList=" + getPackageList() +
          ", subscribeVOS=" + subscribeVOS +
          '}';
    }

    /**
     * One subscription item: a name, an integer id and an on/off flag.
     */
    @Keep
    public static class SubscribeVOS {
      private String name;
      private int subscribeId;

      public boolean isEnable() {
        return enable;
      }

      public void setEnable(boolean enable) {
        this.enable = enable;
      }

      private boolean enable;

      /**
       * The no-argument constructor together with the setters lets JSON parsing build instances,
       * for example when a stored array is read back.
       */
      public SubscribeVOS() {
      }

      /**
       * Sets all three values at once for code that builds entries directly.
       */
      public SubscribeVOS(String name, int subscribeId, boolean enable) {
        this.name = name;
        this.subscribeId = subscribeId;
        this.enable = enable;
      }

      public String getName() {
        return name;
      }

      public int getSubscribeId() {
        return subscribeId;
      }

      public void setName(String name) {
        this.name = name;
      }

      public void setSubscribeId(int subscribeId) {
        this.subscribeId = subscribeId;
      }

      @Override
      public String toString() {
        return "SubscribeVOS{" +
            "name='" + name + '\'' +
            ", subscribeId=" + subscribeId + "," +
            " enable=" + enable +
            '}';
      }
    }

    /**
     * Holds the same three values as SystemApp.SettingBean but is a separate type, so the two
     * cannot be assigned to each other.
     */
    public static class Setting {
      private boolean syncEnabled;
      private String showStyle;
      private boolean autoScreenOn;

      public String getShowStyle() {
        return showStyle;
      }

      public boolean isSyncEnabled() {
        return syncEnabled;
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
}
