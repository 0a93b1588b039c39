/*
 * Registers /home/main_tab as a fragment route in the home group; the key and stored path are
 * identical here, so lookups and the route's recorded path agree.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.wowmaintab.ui.HomeMainTabFragment;

import java.util.Map;

public class ARouter$$Group$$home$$wow_main_tab implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home/main_tab", RouteMeta.build(RouteType.FRAGMENT, HomeMainTabFragment.class, "/home/main_tab", "home", null, -1, Integer.MIN_VALUE));
  }
}
