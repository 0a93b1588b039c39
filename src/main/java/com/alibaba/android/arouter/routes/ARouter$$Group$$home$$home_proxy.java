/*
 * Contributes the /home/flutter_decor fragment route to the home group, which other route-group
 * classes also fill, so every key added under home must differ from theirs or one put overwrites
 * the other.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.homeproxy.ui.HomeFlutterFragment;

import java.util.Map;

public class ARouter$$Group$$home$$home_proxy implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home/flutter_decor", RouteMeta.build(RouteType.FRAGMENT, HomeFlutterFragment.class, "/home/flutter_decor", "home", null, -1, Integer.MIN_VALUE));
  }
}
