/*
 * Registers two activity routes in the launcher group, for WelcomeActivity and
 * PrivacyPolicyActivity, so navigating to either path starts that activity with an intent built by
 * the router.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.launcher.activity.WelcomeActivity;
import com.alibaba.wow.launcher.privacy.PrivacyPolicyActivity;

import java.util.Map;

public class ARouter$$Group$$launcher$$launcher implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The order of these puts does not matter to lookups, since each route is found by its own
    // path key.
    atlas.put("/launcher/privacy", RouteMeta.build(RouteType.ACTIVITY, PrivacyPolicyActivity.class, "/launcher/privacy", "launcher", null, -1, Integer.MIN_VALUE));
    atlas.put("/launcher/welcome", RouteMeta.build(RouteType.ACTIVITY, WelcomeActivity.class, "/launcher/welcome", "launcher", null, -1, Integer.MIN_VALUE));
  }
}
