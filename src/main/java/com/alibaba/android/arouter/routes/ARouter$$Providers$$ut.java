/*
 * Registers the user-tracking service under its interface name, with path "/service/ut_event" in
 * group "service"; the Service group class in the root table loads that group from module ut among
 * others.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.wow.inner.UserTrackServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$ut implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.wow.commonservice.UserTrackService", RouteMeta.build(RouteType.PROVIDER, UserTrackServiceImpl.class, "/service/ut_event", "service", null, -1, -2147483648));
  }
}
