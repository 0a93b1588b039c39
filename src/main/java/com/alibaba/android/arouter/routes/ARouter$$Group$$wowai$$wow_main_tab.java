package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.wowmaintab.view.dialog.AboutCaptureRecordScreenDialog;
import com.alibaba.wow.wowmaintab.view.dialog.CaptureRecordScreenDialog;

import java.util.Map;

public class ARouter$$Group$$wowai$$wow_main_tab implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // With RouteType.FRAGMENT the router builds an instance of the class instead of starting an
    // activity, so these dialogs are obtained from navigation rather than launched.
    atlas.put("wowai://fragment_dialog/about_screen_capture", RouteMeta.build(RouteType.FRAGMENT, AboutCaptureRecordScreenDialog.class, "wowai://fragment_dialog/about_screen_capture", "wowai", null, -1, -2147483648));
    atlas.put("wowai://fragment_dialog/screen_capture", RouteMeta.build(RouteType.FRAGMENT, CaptureRecordScreenDialog.class, "wowai://fragment_dialog/screen_capture", "wowai", null, -1, -2147483648));
  }
}
