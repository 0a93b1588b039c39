/*
 * Models one incoming notification message: a type string, a timestamp and a DataBean carrying the
 * app info, title, content, display style, priority and screen-on flag. Each nested class
 * implements Serializable, so the whole object graph can go through Java serialization. Jackson
 * maps the JSON key "package" onto AppInfoBean.packageName, and the toString methods chain into
 * one line for logging.
 */
package com.alibaba.wow.notification.model;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Serializable only works because every field, including DataBean and AppInfoBean, is a primitive,
 * a String or another Serializable type. A new field must keep to that rule.
 */
public class NotificationMessageModel implements Serializable {
  private String messageType;
  private long timestamp;
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public String getMessageType() {
    return messageType;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public void setMessageType(String messageType) {
    this.messageType = messageType;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  @NonNull
  @Override
  public String toString() {
    return "NotificationMessageModel{" +
        "messageType='" + messageType + '\'' +
        ", timestamp=" + timestamp +
        ", data=" + data +
        '}';
  }

  /**
   * Carries the notification body. autoScreenOn defaults to false and the strings default to null
   * when the input leaves them out.
   */
  public static class DataBean implements Serializable {
    private AppInfoBean appInfo;
    private String content;
    private String title;
    private String showStyle;
    private String priority;
    private boolean autoScreenOn;

    public AppInfoBean getAppInfo() {
      return appInfo;
    }

    /**
     * Uses a get prefix rather than is for this boolean, and bean-based mapping derives the
     * property name from it.
     */
    public boolean getAutoScreenOn() {
      return autoScreenOn;
    }

    public String getContent() {
      return content;
    }

    public String getPriority() {
      return priority;
    }

    public String getShowStyle() {
      return showStyle;
    }

    public String getTitle() {
      return title;
    }


    public void setAppInfo(AppInfoBean appInfo) {
      this.appInfo = appInfo;
    }

    public void setAutoScreenOn(boolean autoScreenOn) {
      this.autoScreenOn = autoScreenOn;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public void setPriority(String priority) {
      this.priority = priority;
    }

    public void setShowStyle(String showStyle) {
      this.showStyle = showStyle;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public static class AppInfoBean implements Serializable {
      /**
       * "package" is a Java keyword and cannot be a field name, so the annotation binds that JSON
       * key to packageName.
       */
      @JsonProperty("package")
      private String packageName;
      private String name;
      private String type;

      public AppInfoBean() {
      }

      /**
       * Leaves type null, because only the package and name are given.
       */
      public AppInfoBean(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
      }

      public String getName() {
        return name;
      }

      public String getPackageName() {
        return packageName;
      }

      public String getType() {
        return type;
      }

      public void setName(String name) {
        this.name = name;
      }

      public void setPackageName(String packageName) {
        this.packageName = packageName;
      }

      public void setType(String type) {
        this.type = type;
      }

      @Override
      public String toString() {
        return "AppInfoBean{" +
            "packageName='" + packageName + '\'' +
            ", name='" + name + '\'' +
            ", type='" + type + '\'' +
            '}';
      }
    }


    @NonNull
    @Override
    public String toString() {
      return "DataBean{" +
          ", priority='" + priority + '\'' +
          ", appInfo=" + appInfo +
          ", showStyle='" + showStyle + '\'' +
          ", autoScreenOn=" + autoScreenOn +
          "\'}";
    }
  }
}
