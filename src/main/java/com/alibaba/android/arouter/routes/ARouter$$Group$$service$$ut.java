/*
 * Adds the /service/ut_event provider route to the service group, binding it to
 * UserTrackServiceImpl. It sits beside the /service/ut entry, not over it, because the keys
 * differ.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.inner.UserTrackServiceImpl;

import java.util.Map;

public class ARouter$$Group$$service$$ut implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/service/ut_event", RouteMeta.build(RouteType.PROVIDER, UserTrackServiceImpl.class, "/service/ut_event", "service", null, -1, Integer.MIN_VALUE));
  }
}
