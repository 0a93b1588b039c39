/*
 * Represents one app's notification setting, keyed by appKey, and moves it to and from JSON with
 * fastjson. saveTo stores the JSON string under the app key in MessageSyncKVUtil, and fromJson
 * rebuilds an object from such a string.
 */
package com.alibaba.wow.notification.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.notification.common.GlassNotificationDisplayStyle;
import com.alibaba.wow.notification.util.MessageSyncKVUtil;

/**
 * App设置详情
 *
 */
public class AppSettingDetail {

  public String appKey;

  public boolean enabled;
  public GlassNotificationDisplayStyle displayStyle;
  public boolean autoSync;


  // ---- 构造函数 Start ----
  public AppSettingDetail() {
  }

  public AppSettingDetail(String appKey, boolean enabled,
                          GlassNotificationDisplayStyle displayStyle, boolean autoSync) {
    this.appKey = appKey;
    this.enabled = enabled;
    this.displayStyle = displayStyle;
    this.autoSync = autoSync;
  }
  // ---- 构造函数 End ----

  // ---- 序列化和反序列化 Start ----

  public static AppSettingDetail fromJson(String json) {
    // Fills the public fields by name from the JSON text.
    return JSON.parseObject(json, AppSettingDetail.class);
  }

  public void saveTo(MessageSyncKVUtil storage) {
    // Uses appKey itself as the storage key, so each app's settings occupy one entry and saving
    // again overwrites that entry.
    storage.putString(appKey, toJson());
  }

  public String toJson() {
    // Serializes the public fields, so toString and saveTo both produce the same JSON as this
    // method.
    return JSON.toJSONString(this);
  }
  // ---- 序列化和反序列化 End ----

  @NonNull
  @Override
  public String toString() {
    return toJson().toString();
  }
}
