/*
 * Maps all sixteen route group names to the nested loader classes of ARouter$$Group$$app; ARouter
 * instantiates a group's loader only when a path in that group is first resolved.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of the app: every route group of the tree and the class that loads it.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  /**
   * Each key must equal the group given in the provider and route entries; a group missing here
   * leaves its paths unresolvable, and because put replaces, a key repeated by another root table
   * takes whichever loads last.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("audio_play", ARouter$$Group$$app.AudioPlay.class);
    routes.put("cookie", ARouter$$Group$$app.Cookie.class);
    routes.put("file", ARouter$$Group$$app.File.class);
    routes.put("home", ARouter$$Group$$app.Home.class);
    routes.put("launcher", ARouter$$Group$$app.Launcher.class);
    routes.put("login", ARouter$$Group$$app.Login.class);
    routes.put("preference", ARouter$$Group$$app.Preference.class);
    routes.put("router", ARouter$$Group$$app.Router.class);
    routes.put("screen", ARouter$$Group$$app.Screen.class);
    routes.put("service", ARouter$$Group$$app.Service.class);
    routes.put("taobao", ARouter$$Group$$app.Taobao.class);
    routes.put("ui_service", ARouter$$Group$$app.UiService.class);
    routes.put("ut", ARouter$$Group$$app.Ut.class);
    routes.put("web", ARouter$$Group$$app.Web.class);
    routes.put("wow", ARouter$$Group$$app.Wow.class);
    routes.put("wowai", ARouter$$Group$$app.Wowai.class);
  }
}
