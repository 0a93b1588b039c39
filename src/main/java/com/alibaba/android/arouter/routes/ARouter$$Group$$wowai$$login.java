package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.login.ui.LoginActivity;
import com.alibaba.wow.login.ui.SmsActivity;

import java.util.Map;

public class ARouter$$Group$$wowai$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The two keys are distinct, so the order of the puts does not change the result.
    atlas.put("wowai://login_page", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "wowai://login_page", "wowai", null, -1, -2147483648));
    atlas.put("wowai://login_sms", RouteMeta.build(RouteType.ACTIVITY, SmsActivity.class, "wowai://login_sms", "wowai", null, -1, -2147483648));
  }
}
