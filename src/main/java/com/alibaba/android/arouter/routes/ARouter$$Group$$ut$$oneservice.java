/*
 * Adds the /ut/appMonitor provider route for AppUtMonitor to the ut group; its stored path is
 * lower-cased /ut/appmonitor while the key keeps the capital M.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.oneservice.core.plugins.ut.AppUtMonitor;

import java.util.Map;

public class ARouter$$Group$$ut$$oneservice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/ut/appMonitor", RouteMeta.build(RouteType.PROVIDER, AppUtMonitor.class, "/ut/appmonitor", "ut", null, -1, Integer.MIN_VALUE));
  }
}
