/*
 * Registers four activity routes in the "wowai" group into the caller's atlas, one put per path.
 * Each has no parameter map and the same trailing -1 and -2147483648 values.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.ailabs.gma.connect.WiFiDirectActivity;
import com.alibaba.ailabs.gma.file.FileTransferActivity;
import com.alibaba.ailabs.gma.ui.BindGlassesSuccessActivity;
import com.alibaba.ailabs.gma.ui.ManualConnectActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$wowai$$gma_business implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("wowai://file_transfer", RouteMeta.build(RouteType.ACTIVITY, FileTransferActivity.class, "wowai://file_transfer", "wowai", null, -1, -2147483648));
    atlas.put("wowai://gma_begin_learning", RouteMeta.build(RouteType.ACTIVITY, BindGlassesSuccessActivity.class, "wowai://gma_begin_learning", "wowai", null, -1, -2147483648));
    atlas.put("wowai://gma_manual_add", RouteMeta.build(RouteType.ACTIVITY, ManualConnectActivity.class, "wowai://gma_manual_add", "wowai", null, -1, -2147483648));
    atlas.put("wowai://wifi_direct", RouteMeta.build(RouteType.ACTIVITY, WiFiDirectActivity.class, "wowai://wifi_direct", "wowai", null, -1, -2147483648));
  }
}
