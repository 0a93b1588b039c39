/*
 * Registers four provider routes in the router group, binding degrade, path-replace, pretreatment
 * and serialization paths to their default service classes. All four share one group, so the first
 * lookup of any of them loads every entry here into the shared table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.router.inner.degrade.DefaultDegradeService;
import com.alibaba.wow.router.service.DefaultPathReplaceService;
import com.alibaba.wow.router.service.DefaultPretreatmentService;
import com.alibaba.wow.router.service.DefaultSerializationService;

import java.util.Map;

public class ARouter$$Group$$router$$router implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/router/degrade", RouteMeta.build(RouteType.PROVIDER, DefaultDegradeService.class, "/router/degrade", "router", null, -1, Integer.MIN_VALUE));
    // The key /router/pathReplace is mixed-case but the stored path is lower-cased
    // /router/pathreplace. Only the key takes part in the map lookup.
    atlas.put("/router/pathReplace", RouteMeta.build(RouteType.PROVIDER, DefaultPathReplaceService.class, "/router/pathreplace", "router", null, -1, Integer.MIN_VALUE));
    atlas.put("/router/pretreatment", RouteMeta.build(RouteType.PROVIDER, DefaultPretreatmentService.class, "/router/pretreatment", "router", null, -1, Integer.MIN_VALUE));
    atlas.put("/router/serialize", RouteMeta.build(RouteType.PROVIDER, DefaultSerializationService.class, "/router/serialize", "router", null, -1, Integer.MIN_VALUE));
  }
}
