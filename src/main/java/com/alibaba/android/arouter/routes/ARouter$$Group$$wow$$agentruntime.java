package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.agentRuntime.MainActivity;

import java.util.Map;

public class ARouter$$Group$$wow$$agentruntime implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("wow://runtime_test", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "wow://runtime_test", "wow", null, -1, Integer.MIN_VALUE));
  }
}
