/*
 * Registers the web key-event service under its interface name, with path "/web/key_event" in
 * group "web"; the root table maps "web" to the Web group class, which reads module webview's
 * table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.wow.webview.keyevent.WebKeyEventServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$webview implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.wow.commonservice.keyevent.WebKeyEventService", RouteMeta.build(RouteType.PROVIDER, WebKeyEventServiceImpl.class, "/web/key_event", "web", null, -1, -2147483648));
  }
}
