/*
 * Adds two provider entries keyed by interface name, binding CompanionService to
 * WowCompanionNotifier and KeepAliveService to KeepAliveServiceImpl, both in group "service".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.wow.keepalive.service.WowCompanionNotifier;
import com.alibaba.wow.keepalive.service.impl.KeepAliveServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$keep_alive implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // This implementation's class name does not end in Impl like the others, so the key is the
    // only link between the interface and WowCompanionNotifier.
    providers.put("com.alibaba.wow.commonservice.device.CompanionService", RouteMeta.build(RouteType.PROVIDER, WowCompanionNotifier.class, "/service/companion_device", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.commonservice.KeepAliveService", RouteMeta.build(RouteType.PROVIDER, KeepAliveServiceImpl.class, "/service/keep_alive", "service", null, -1, -2147483648));
  }
}
