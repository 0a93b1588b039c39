/*
 * Adds two provider entries to the provider table, keyed by service interface name. They map the
 * AppStatusService and HomeStatusService interfaces to implementations with "/service/" paths in
 * group "service".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.wow.homeproxy.business.status.AppStatusServiceImpl;
import com.alibaba.wow.homeproxy.oneservice.HomeStatusServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$home_proxy implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The keys differ from the paths: a lookup by interface uses the key, while
    // "/service/app_status" is the path that the meta itself carries.
    providers.put("com.alibaba.wow.commonservice.AppStatusService", RouteMeta.build(RouteType.PROVIDER, AppStatusServiceImpl.class, "/service/app_status", "service", null, -1, -2147483648));
    providers.put("com.alibaba.wow.commonservice.HomeStatusService", RouteMeta.build(RouteType.PROVIDER, HomeStatusServiceImpl.class, "/service/home_status", "service", null, -1, -2147483648));
  }
}
