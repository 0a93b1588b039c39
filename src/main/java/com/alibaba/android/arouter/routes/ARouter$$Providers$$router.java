/*
 * Registers four replacements for ARouter's own framework services, degrade, path replace,
 * pretreatment and serialization, keyed by the framework interface names, with all paths in group
 * "router", which the Router group class loads from module router.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.wow.router.inner.degrade.DefaultDegradeService;
import com.alibaba.wow.router.service.DefaultPathReplaceService;
import com.alibaba.wow.router.service.DefaultPretreatmentService;
import com.alibaba.wow.router.service.DefaultSerializationService;

import java.util.Map;

/**
 * The router's own ARouter system services, found by ARouter through their interface.
 */
public class ARouter$$Providers$$router implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // ARouter itself requests these interfaces while navigating and when handling object
    // parameters, so each key must be the exact framework interface name; a later put for the same
    // key would replace the implementation.
    providers.put("com.alibaba.android.arouter.facade.service.DegradeService", RouteMeta.build(RouteType.PROVIDER, DefaultDegradeService.class, "/router/degrade", "router", null, -1, -2147483648));
    providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, DefaultPathReplaceService.class, "/router/pathReplace", "router", null, -1, -2147483648));
    providers.put("com.alibaba.android.arouter.facade.service.PretreatmentService", RouteMeta.build(RouteType.PROVIDER, DefaultPretreatmentService.class, "/router/pretreatment", "router", null, -1, -2147483648));
    providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, DefaultSerializationService.class, "/router/serialize", "router", null, -1, -2147483648));
  }
}
