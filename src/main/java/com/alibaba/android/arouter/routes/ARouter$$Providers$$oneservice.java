/*
 * Puts seventeen OneService provider entries into ARouter's providers index, keyed by the full
 * name of the interface each one implements. Each entry names the implementation class, its path
 * and its group; the groups used here (cookie, file, preference, screen, service, ui_service, ut)
 * each appear in the root table with a loader class that includes module oneservice.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.wow.oneservice.core.plugins.ut.AppUtMonitor;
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
import com.alibaba.wow.oneservice.impl.ui.GlobalAnimationServiceImpl;
import com.alibaba.wow.oneservice.impl.ut.WowUTServiceImpl;
import com.alibaba.wow.oneservice.protocol.cookie.WowCookieServiceProtocolImpl;
import com.alibaba.wow.oneservice.protocol.file.WowFileServiceProtocolImpl;
import com.alibaba.wow.oneservice.protocol.preference.WowPreferenceServiceProtocolImpl;
import com.alibaba.wow.oneservice.protocol.screen.WowScreenOrientationProtocolImpl;

import java.util.Map;

/**
 * OneService protocols and platform services, found through their interface. Paths are the keys
 * of the group tables.
 */
public class ARouter$$Providers$$oneservice implements IProviderGroup {
  /**
   * Map.put replaces any entry with the same key, so if another provider table registers the same
   * interface, whichever table loads later decides the implementation.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Every entry passes null parameter types and the same two trailing int values; only the key,
    // class, path and group differ. Here each group matches the first segment of its path, e.g.
    // "/cookie/service" in group "cookie".
    providers.put("com.alibaba.wow.oneservice.protocol.cookie.WowCookieServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowCookieServiceProtocolImpl.class, "/cookie/service", "cookie", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.file.WowFileServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowFileServiceProtocolImpl.class, "/file/service", "file", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.preference.WowPreferenceServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowPreferenceServiceProtocolImpl.class, "/preference/service", "preference", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.screen.WowScreenOrientationProtocol", RouteMeta.build(RouteType.PROVIDER, WowScreenOrientationProtocolImpl.class, "/screen/orientation", "screen", null, -1, -2147483648));
    // From here to the ut entry the group is "service", loaded by the Service group class, which
    // lists oneservice among five modules, so these paths come from
    // ARouter$$Group$$service$$oneservice.
    providers.put("com.alibaba.wow.oneservice.protocol.accs.WowAccsServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowAccsServiceImpl.class, "/service/accs", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowAppServiceImpl.class, "/service/app", "service", null, -1, -2147483648));
    // AppMonitorProtocol here and AppMonitorService below are distinct keys, with distinct
    // implementations and paths, so registering both leaves two entries.
    providers.put("com.alibaba.wow.oneservice.protocol.appMonitor.AppMonitorProtocol", RouteMeta.build(RouteType.PROVIDER, AppMonitorServiceImpl.class, "/service/appMonitor", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.iot.WowDeviceInfoServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowDeviceInfoServiceImpl.class, "/service/device", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol", RouteMeta.build(RouteType.PROVIDER, EventCenterServiceImpl.class, "/service/eventCenter", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.log.WowLogServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowLogServiceImpl.class, "/service/log", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.mega.MegaServiceProtocol", RouteMeta.build(RouteType.PROVIDER, MegaServiceImpl.class, "/service/megaAbility", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.network.WowNetworkServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowNetworkServiceImpl.class, "/service/network", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.orange.WowOrangeServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowOrangeServiceImpl.class, "/service/orange", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.system.WowSystemServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowSystemServiceImpl.class, "/service/system", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.oneservice.protocol.ut.WowUTServiceProtocol", RouteMeta.build(RouteType.PROVIDER, WowUTServiceImpl.class, "/service/ut", "service", null, -1, -2147483648));
    // These last two keys sit in the commonservice package, not under oneservice.protocol, yet
    // their group tables still come from module oneservice through the UiService and Ut group
    // classes.
    providers.put("com.alibaba.wow.commonservice.ui.GlobalAnimationService", RouteMeta.build(RouteType.PROVIDER, GlobalAnimationServiceImpl.class, "/ui_service/global_animation", "ui_service", null, -1, -2147483648));
    // Path "/ut/appMonitor" differs from "/service/appMonitor" above by its group, so the two are
    // resolved through different group tables.
    providers.put("com.alibaba.wow.commonservice.AppMonitorService", RouteMeta.build(RouteType.PROVIDER, AppUtMonitor.class, "/ut/appMonitor", "ut", null, -1, -2147483648));
  }
}
