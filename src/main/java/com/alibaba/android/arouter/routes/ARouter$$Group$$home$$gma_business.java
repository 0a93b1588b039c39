/*
 * Adds a fragment route, /home/add_new_device, to the home group; resolving it makes the router
 * build a new FindAndBindFragment instance rather than start an activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.ailabs.gma.ui.FindAndBindFragment;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$home$$gma_business implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home/add_new_device", RouteMeta.build(RouteType.FRAGMENT, FindAndBindFragment.class, "/home/add_new_device", "home", null, -1, Integer.MIN_VALUE));
  }
}
