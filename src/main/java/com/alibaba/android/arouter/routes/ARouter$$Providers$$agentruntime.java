/*
 * Fills the provider table rather than a route atlas. Each key is a fully qualified service
 * interface name, and each value is a PROVIDER meta naming its implementation, its path and the
 * group "service".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.wow.agentRuntime.plugin.service.DeviceServiceImpl;
import com.alibaba.wow.agentRuntime.plugin.service.SlsLogServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$agentruntime implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The interface appears here only as a string key, so renaming that interface also requires
    // changing this literal.
    providers.put("com.alibaba.wow.commonservice.device.DeviceService", RouteMeta.build(RouteType.PROVIDER, DeviceServiceImpl.class, "/service/device_service", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.commonservice.RemoteLogService", RouteMeta.build(RouteType.PROVIDER, SlsLogServiceImpl.class, "/service/remote_log", "service", null, -1, -2147483648));
  }
}
