/*
 * Adds two activity routes in the "wow" group to the caller's atlas map, keyed by their paths.
 * Only the web view route declares a parameter map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.webview.WowThemisActivity;
import com.alibaba.wow.webview.WowWebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$wow$$webview implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/wow/themis", RouteMeta.build(RouteType.ACTIVITY, WowThemisActivity.class, "/wow/themis", "wow", null, -1, -2147483648));
    // The double-brace HashMap is an anonymous subclass built anew on every loadInto call, and it
    // holds the single parameter name "url" with the value 8.
    atlas.put("/wow/web_view", RouteMeta.build(RouteType.ACTIVITY, WowWebViewActivity.class, "/wow/web_view", "wow", new HashMap<String, Integer>() {{put("url", 8); }}, -1, -2147483648));
  }
}
