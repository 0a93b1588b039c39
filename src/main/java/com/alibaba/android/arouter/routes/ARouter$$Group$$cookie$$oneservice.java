/*
 * Registers one provider route, /cookie/service, in the cookie group so the router can create
 * WowCookieServiceProtocolImpl when that path is requested; -1 and Integer.MIN_VALUE are the route
 * annotation's default priority and extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.oneservice.protocol.cookie.WowCookieServiceProtocolImpl;

import java.util.Map;

public class ARouter$$Group$$cookie$$oneservice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/cookie/service", RouteMeta.build(RouteType.PROVIDER, WowCookieServiceProtocolImpl.class, "/cookie/service", "cookie", null, -1, Integer.MIN_VALUE));
  }
}
