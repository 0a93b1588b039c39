/*
 * Registers eleven provider routes in the service group, mapping each service path to an
 * implementation class the router creates and caches on first lookup. Other route-group classes
 * also fill the service group, so the keys here must not clash with theirs. Several keys are
 * mixed-case while their stored paths are lower-cased, and only the key takes part in lookup.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.oneservice.impl.accs.WowAccsServiceImpl;
import com.alibaba.wow.oneservice.impl.app.WowAppServiceImpl;
import com.alibaba.wow.oneservice.impl.appMonitor.AppMonitorServiceImpl;
import com.alibaba.wow.oneservice.impl.eventCenter.EventCenterServiceImpl;
import com.alibaba.wow.oneservice.impl.iot.WowDeviceInfoServiceImpl;
import com.alibaba.wow.oneservice.impl.log.WowLogServiceImpl;
import com.alibaba.wow.oneservice.impl.mega.MegaServiceImpl;
import com.alibaba.wow.oneservice.impl.network.WowNetworkServiceImpl;
import com.alibaba.wow.oneservice.impl.orange.WowOrangeServiceImpl;
import com.alibaba.wow.oneservice.impl.system.WowSystemServiceImpl;
import com.alibaba.wow.oneservice.impl.ut.WowUTServiceImpl;

import java.util.Map;

public class ARouter$$Group$$service$$oneservice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/service/accs", RouteMeta.build(RouteType.PROVIDER, WowAccsServiceImpl.class, "/service/accs", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/app", RouteMeta.build(RouteType.PROVIDER, WowAppServiceImpl.class, "/service/app", "service", null, -1, Integer.MIN_VALUE));
    // The key /service/appMonitor differs in case from the stored path /service/appmonitor, like
    // eventCenter and megaAbility below; changing one without the other leaves them out of step.
    atlas.put("/service/appMonitor", RouteMeta.build(RouteType.PROVIDER, AppMonitorServiceImpl.class, "/service/appmonitor", "service", null, -1, Integer.MIN_VALUE));
    // /service/device is distinct from /service/device_service registered elsewhere in this group,
    // so the two classes coexist.
    atlas.put("/service/device", RouteMeta.build(RouteType.PROVIDER, WowDeviceInfoServiceImpl.class, "/service/device", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/eventCenter", RouteMeta.build(RouteType.PROVIDER, EventCenterServiceImpl.class, "/service/eventcenter", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/log", RouteMeta.build(RouteType.PROVIDER, WowLogServiceImpl.class, "/service/log", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/megaAbility", RouteMeta.build(RouteType.PROVIDER, MegaServiceImpl.class, "/service/megaability", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/network", RouteMeta.build(RouteType.PROVIDER, WowNetworkServiceImpl.class, "/service/network", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/orange", RouteMeta.build(RouteType.PROVIDER, WowOrangeServiceImpl.class, "/service/orange", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/system", RouteMeta.build(RouteType.PROVIDER, WowSystemServiceImpl.class, "/service/system", "service", null, -1, Integer.MIN_VALUE));
    // /service/ut here and /service/ut_event in the ut service routes are separate keys, each with
    // its own provider class.
    atlas.put("/service/ut", RouteMeta.build(RouteType.PROVIDER, WowUTServiceImpl.class, "/service/ut", "service", null, -1, Integer.MIN_VALUE));
  }
}
