package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.wow.navigate.NavigateServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$navigate implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Same class and path as the navigate_service route in group "wowai", so the two entries must
    // change together.
    providers.put("com.alibaba.wow.commonservice.location.NavigateService", RouteMeta.build(RouteType.PROVIDER, NavigateServiceImpl.class, "wowai://navigate_service", "wowai", null, -1, -2147483648));
  }
}
