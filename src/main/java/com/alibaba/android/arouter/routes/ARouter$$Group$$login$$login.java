package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.wow.login.UserAccount;
import com.alibaba.wow.login.ui.ChangeMobileActivity;
import com.alibaba.wow.login.ui.LoginStartActivity;
import com.alibaba.wow.login.ui.LoginTestActivity;
import com.alibaba.wow.login.ui.MobileAuthActivity;

import java.util.Map;

public class ARouter$$Group$$login$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/login/account", RouteMeta.build(RouteType.PROVIDER, UserAccount.class, "/login/account", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("login://change_mobile", RouteMeta.build(RouteType.ACTIVITY, ChangeMobileActivity.class, "login://change_mobile", "login", null, -1, Integer.MIN_VALUE));
    // login_start1 ends in a digit and must be used as written, since no other key here maps to
    // LoginStartActivity.
    atlas.put("login://login_start1", RouteMeta.build(RouteType.ACTIVITY, LoginStartActivity.class, "login://login_start1", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("login://login_test", RouteMeta.build(RouteType.ACTIVITY, LoginTestActivity.class, "login://login_test", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("login://mobile_auth", RouteMeta.build(RouteType.ACTIVITY, MobileAuthActivity.class, "login://mobile_auth", "login", null, -1, Integer.MIN_VALUE));
  }
}
