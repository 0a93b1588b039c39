/*
 * Adds the /file/service provider route for the file group; the router fills the shared table
 * through loadInto when that group is first needed and keeps one created provider instance per
 * class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.oneservice.protocol.file.WowFileServiceProtocolImpl;

import java.util.Map;

public class ARouter$$Group$$file$$oneservice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/file/service", RouteMeta.build(RouteType.PROVIDER, WowFileServiceProtocolImpl.class, "/file/service", "file", null, -1, Integer.MIN_VALUE));
  }
}
