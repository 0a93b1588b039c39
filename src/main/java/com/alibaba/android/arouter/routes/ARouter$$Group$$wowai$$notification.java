/*
 * Registers three activity routes in the "wowai" group. Each route carries a parameter map that
 * lists parameter names, and every name maps to 8.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.notification.activity.AppNotificationSettingActivity;
import com.alibaba.wow.notification.activity.SystemAppSettingActivity;
import com.alibaba.wow.notification.activity.WowNotificationActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$wowai$$notification implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("wowai://app_sync", RouteMeta.build(RouteType.ACTIVITY, AppNotificationSettingActivity.class, "wowai://app_sync", "wowai", new HashMap<String, Integer>() {{put("title", 8); put("deviceId", 8); }}, -1, -2147483648));
    // This route names its parameter "deviceUuid", while the other two routes use "deviceId".
    atlas.put("wowai://notification", RouteMeta.build(RouteType.ACTIVITY, WowNotificationActivity.class, "wowai://notification", "wowai", new HashMap<String, Integer>() {{put("deviceUuid", 8); }}, -1, -2147483648));
    atlas.put("wowai://sys_app_sync", RouteMeta.build(RouteType.ACTIVITY, SystemAppSettingActivity.class, "wowai://sys_app_sync", "wowai", new HashMap<String, Integer>() {{put("appName", 8); put("packageName", 8); put("type", 8); put("deviceId", 8); }}, -1, -2147483648));
  }
}
