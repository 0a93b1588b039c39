package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.homeproxy.HomeActivity;

import java.util.Map;

public class ARouter$$Group$$wowai$$home_proxy implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // One route. The key and the built path must stay identical for lookup by path.
    atlas.put("wowai://home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "wowai://home", "wowai", null, -1, -2147483648));
  }
}
