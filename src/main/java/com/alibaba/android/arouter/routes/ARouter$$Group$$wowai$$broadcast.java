package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.broadcast.activity.BroadcastMainActivity;
import com.alibaba.wow.broadcast.activity.BroadcastSettingActivity;

import java.util.Map;

public class ARouter$$Group$$wowai$$broadcast implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The null argument means this route declares no parameter map, and the same holds for the
    // setting route below.
    atlas.put("wowai://live", RouteMeta.build(RouteType.ACTIVITY, BroadcastMainActivity.class, "wowai://live", "wowai", null, -1, -2147483648));
    atlas.put("wowai://live_setting", RouteMeta.build(RouteType.ACTIVITY, BroadcastSettingActivity.class, "wowai://live_setting", "wowai", null, -1, -2147483648));
  }
}
