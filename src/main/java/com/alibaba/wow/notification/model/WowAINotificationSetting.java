/*
 * Loads and saves the list of subscription entries as one JSON array string under a single
 * MessageSyncKVUtil key. load returns null rather than an empty setting when nothing usable is
 * stored, and save writes the list so that load can parse it back.
 */
package com.alibaba.wow.notification.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.utils.ListUtils;
import com.alibaba.wow.notification.util.MessageSyncKVUtil;

import java.util.List;

public class WowAINotificationSetting {

  public List<AppInfoConfigList.ThirdPartyApp.SubscribeVOS> subscribeVOS;

  public WowAINotificationSetting() {
  }

  public WowAINotificationSetting(List<AppInfoConfigList.ThirdPartyApp.SubscribeVOS> subscribeVOS) {
    this.subscribeVOS = subscribeVOS;
  }

  public static WowAINotificationSetting load(MessageSyncKVUtil storage) {
    // The same key string is used by save, so changing it in one place breaks reading values
    // already written.
    String jsonSetting = storage.getString("key_wow_subscribeVOS");
    // A missing or empty stored string yields null, so callers must null-check the result.
    if(TextUtils.isEmpty(jsonSetting)) {
      return null;
    }
    // Parses the stored array into SubscribeVOS objects. A parsed list with no entries is also
    // treated as no setting.
    List<AppInfoConfigList.ThirdPartyApp.SubscribeVOS> subscribeVOsList =
        JSON.parseArray(jsonSetting, AppInfoConfigList.ThirdPartyApp.SubscribeVOS.class);
    if(ListUtils.isEmpty(subscribeVOsList)) {
      return null;
    }
    return new WowAINotificationSetting(subscribeVOsList);
  }

  public void save(MessageSyncKVUtil storage) {
    // Overwrites any earlier list stored under the key.
    storage.putString("key_wow_subscribeVOS", toJson());
  }

  public String toJson() {
      // Serializes only the list, not this wrapper, which matches the array that load parses.
      return JSON.toJSONString(subscribeVOS);
  }
}
