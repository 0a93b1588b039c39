/*
 * Registers /preference/service as a provider route in the preference group so the router can
 * create and cache WowPreferenceServiceProtocolImpl. The null argument means the route declares no
 * typed parameters for injection.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.oneservice.protocol.preference.WowPreferenceServiceProtocolImpl;

import java.util.Map;

public class ARouter$$Group$$preference$$oneservice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/preference/service", RouteMeta.build(RouteType.PROVIDER, WowPreferenceServiceProtocolImpl.class, "/preference/service", "preference", null, -1, Integer.MIN_VALUE));
  }
}
