/*
 * Fills a caller-supplied route table with two activity routes in the "wow" group, keyed by path.
 * loadInto only adds entries and keeps no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.flutter.FlutterBaseActivity;
import com.alibaba.wow.flutter.FlutterTranslucentActivity;

import java.util.Map;

public class ARouter$$Group$$wow$$flutter_embed implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each map key equals the path stored in its RouteMeta, so a lookup by that key returns the
    // meta for the same path.
    atlas.put("/wow/flutter", RouteMeta.build(RouteType.ACTIVITY, FlutterBaseActivity.class, "/wow/flutter", "wow", null, -1, -2147483648));
    atlas.put("/wow/flutter_translucent", RouteMeta.build(RouteType.ACTIVITY, FlutterTranslucentActivity.class, "/wow/flutter_translucent", "wow", null, -1, -2147483648));
  }
}
