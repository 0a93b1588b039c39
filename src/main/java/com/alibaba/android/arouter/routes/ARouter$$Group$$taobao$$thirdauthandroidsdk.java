/*
 * Registers the /taobao/bind activity route in the taobao group with two declared parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.uc.thirdauth.sdk.taobao.ui.TaobaoBindActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$taobao$$thirdauthandroidsdk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The anonymous HashMap names authCode and eventName as injectable extras, each with the
    // library's type code 8, which selects how the value is read from the intent.
    atlas.put("/taobao/bind", RouteMeta.build(RouteType.ACTIVITY, TaobaoBindActivity.class, "/taobao/bind", "taobao", new HashMap<String, Integer>() {{put("authCode", 8); put("eventName", 8); }}, -1, Integer.MIN_VALUE));
  }
}
