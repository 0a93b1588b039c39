package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.media.editor.ui.MediaEditorActivity;

import java.util.Map;

public class ARouter$$Group$$wowai$$media_editor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Lookup matches the whole URI, slashes included, so "media_editor/" is part of the key.
    atlas.put("wowai://media_editor/crop_activity", RouteMeta.build(RouteType.ACTIVITY, MediaEditorActivity.class, "wowai://media_editor/crop_activity", "wowai", null, -1, -2147483648));
  }
}
