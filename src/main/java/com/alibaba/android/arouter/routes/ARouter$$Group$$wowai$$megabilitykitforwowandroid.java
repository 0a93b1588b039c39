package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.ability.impl.photo.media.activity.VideoPreviewActivity;

import java.util.Map;

public class ARouter$$Group$$wowai$$megabilitykitforwowandroid implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The "mega/" segment is part of the key, not a separate group. The group stays "wowai".
    atlas.put("wowai://mega/medio_video_preview_page", RouteMeta.build(RouteType.ACTIVITY, VideoPreviewActivity.class, "wowai://mega/medio_video_preview_page", "wowai", null, -1, -2147483648));
  }
}
