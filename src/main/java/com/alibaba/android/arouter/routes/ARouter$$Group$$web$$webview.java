/*
 * Registers /web/key_event in the web group as a provider route, so the router creates
 * WebKeyEventServiceImpl once and reuses it for later requests of that path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.webview.keyevent.WebKeyEventServiceImpl;

import java.util.Map;

public class ARouter$$Group$$web$$webview implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/web/key_event", RouteMeta.build(RouteType.PROVIDER, WebKeyEventServiceImpl.class, "/web/key_event", "web", null, -1, Integer.MIN_VALUE));
  }
}
