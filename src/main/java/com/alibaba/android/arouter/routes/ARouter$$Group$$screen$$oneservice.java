/*
 * Adds the /screen/orientation provider route to the screen group; the router creates
 * WowScreenOrientationProtocolImpl on first request and hands back the same instance for later
 * requests of that class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.oneservice.protocol.screen.WowScreenOrientationProtocolImpl;

import java.util.Map;

public class ARouter$$Group$$screen$$oneservice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/screen/orientation", RouteMeta.build(RouteType.PROVIDER, WowScreenOrientationProtocolImpl.class, "/screen/orientation", "screen", null, -1, Integer.MIN_VALUE));
  }
}
