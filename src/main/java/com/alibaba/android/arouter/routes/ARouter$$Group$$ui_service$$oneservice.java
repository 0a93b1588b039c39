/*
 * Registers /ui_service/global_animation as a provider route in the ui_service group, so the
 * router can hand out a cached GlobalAnimationServiceImpl instance for that path; no parameters
 * are declared.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.oneservice.impl.ui.GlobalAnimationServiceImpl;

import java.util.Map;

public class ARouter$$Group$$ui_service$$oneservice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/ui_service/global_animation", RouteMeta.build(RouteType.PROVIDER, GlobalAnimationServiceImpl.class, "/ui_service/global_animation", "ui_service", null, -1, Integer.MIN_VALUE));
  }
}
