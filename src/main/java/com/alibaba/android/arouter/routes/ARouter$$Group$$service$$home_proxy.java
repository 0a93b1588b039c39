/*
 * Contributes the app_status and home_status provider routes to the shared service group; each
 * path is created as a provider instance the first time it is resolved.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.homeproxy.business.status.AppStatusServiceImpl;
import com.alibaba.wow.homeproxy.oneservice.HomeStatusServiceImpl;

import java.util.Map;

public class ARouter$$Group$$service$$home_proxy implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both entries use the default priority -1 and extras Integer.MIN_VALUE, and pass null for
    // parameters, so nothing is injected by name.
    atlas.put("/service/app_status", RouteMeta.build(RouteType.PROVIDER, AppStatusServiceImpl.class, "/service/app_status", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/home_status", RouteMeta.build(RouteType.PROVIDER, HomeStatusServiceImpl.class, "/service/home_status", "service", null, -1, Integer.MIN_VALUE));
  }
}
