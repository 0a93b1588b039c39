package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.translate.scan.TranslateQrScanActivity;

import java.util.Map;

public class ARouter$$Group$$wowai$$wow_translate_agent implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps mixed case while the stored path is lower case. A lookup by this key must use
    // the mixed-case form.
    atlas.put("wowai://cameraScanQRcode", RouteMeta.build(RouteType.ACTIVITY, TranslateQrScanActivity.class, "wowai://camerascanqrcode", "wowai", null, -1, -2147483648));
  }
}
