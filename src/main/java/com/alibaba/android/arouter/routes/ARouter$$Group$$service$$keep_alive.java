/*
 * Registers two service-group provider routes, one for WowCompanionNotifier and one for
 * KeepAliveServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.keepalive.service.WowCompanionNotifier;
import com.alibaba.wow.keepalive.service.impl.KeepAliveServiceImpl;

import java.util.Map;

public class ARouter$$Group$$service$$keep_alive implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Only the key /service/companion_device reaches this class; a put with the same key from a
    // later-loaded service group class would replace this entry.
    atlas.put("/service/companion_device", RouteMeta.build(RouteType.PROVIDER, WowCompanionNotifier.class, "/service/companion_device", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/keep_alive", RouteMeta.build(RouteType.PROVIDER, KeepAliveServiceImpl.class, "/service/keep_alive", "service", null, -1, Integer.MIN_VALUE));
  }
}
