/*
 * Registers five routes of the "wowai" group: four activities and one provider,
 * NavigateServiceImpl. The navigate providers class also puts that same class into the provider
 * table, under its interface name and with the same path. The atlas therefore lets the service be
 * reached by path, while the provider table reaches it by interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.navigate.NavigateServiceImpl;
import com.alibaba.wow.navigate.activity.NavigateTestActivity;
import com.alibaba.wow.navigate.ui.EmulateNavigationSwitchActivity;
import com.alibaba.wow.navigate.ui.NavigateMiddleActivity;
import com.alibaba.wow.navigate.ui.NavigateRouteActivity;

import java.util.Map;

public class ARouter$$Group$$wowai$$navigate implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("wowai://amap/home", RouteMeta.build(RouteType.ACTIVITY, NavigateRouteActivity.class, "wowai://amap/home", "wowai", null, -1, -2147483648));
    atlas.put("wowai://emulate_navigation_switch", RouteMeta.build(RouteType.ACTIVITY, EmulateNavigationSwitchActivity.class, "wowai://emulate_navigation_switch", "wowai", null, -1, -2147483648));
    atlas.put("wowai://navigate_middle", RouteMeta.build(RouteType.ACTIVITY, NavigateMiddleActivity.class, "wowai://navigate_middle", "wowai", null, -1, -2147483648));
    // Unlike its neighbours, this entry uses RouteType.PROVIDER, so the path resolves to a service
    // class rather than to an activity to start.
    atlas.put("wowai://navigate_service", RouteMeta.build(RouteType.PROVIDER, NavigateServiceImpl.class, "wowai://navigate_service", "wowai", null, -1, -2147483648));
    atlas.put("wowai://navigate_test", RouteMeta.build(RouteType.ACTIVITY, NavigateTestActivity.class, "wowai://navigate_test", "wowai", null, -1, -2147483648));
  }
}
