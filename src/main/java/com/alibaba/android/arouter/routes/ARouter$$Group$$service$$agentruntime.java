/*
 * Adds two provider routes, /service/device_service and /service/remote_log, to the service group,
 * which several other route classes also fill.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.agentRuntime.plugin.service.DeviceServiceImpl;
import com.alibaba.wow.agentRuntime.plugin.service.SlsLogServiceImpl;

import java.util.Map;

public class ARouter$$Group$$service$$agentruntime implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // device_service is a separate key from /service/device in the oneservice routes, so both stay
    // in the table side by side.
    atlas.put("/service/device_service", RouteMeta.build(RouteType.PROVIDER, DeviceServiceImpl.class, "/service/device_service", "service", null, -1, Integer.MIN_VALUE));
    atlas.put("/service/remote_log", RouteMeta.build(RouteType.PROVIDER, SlsLogServiceImpl.class, "/service/remote_log", "service", null, -1, Integer.MIN_VALUE));
  }
}
