/*
 * Nested classes, one per route group, each fix a group name and the modules whose tables feed it;
 * Modules joins each pair into a class name, instantiates it with its public no-argument
 * constructor and lets it fill the shared atlas, module by module in the order given.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * One route group per group name. Several modules fill the same group (e.g. "wowai"), and ARouter
 * keeps one class per group, so each group here loads the tables
 * ARouter$$Group$$&lt;group&gt;$$&lt;module&gt; of all its modules. Tables are found by name; one
 * that is absent is logged and skipped.
 */
public class ARouter$$Group$$app {

  /**
   * The root table registers the subclasses below, so each one needs a public no-argument
   * constructor that passes its group and modules up here.
   */
  abstract static class Modules implements IRouteGroup {
    private final String group;
    private final String[] modules;

    Modules(String group, String... modules) {
      this.group = group;
      this.modules = modules;
    }

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
      for (String module : modules) {
        // For group "home" and module "gma_business" this gives
        // com.alibaba.android.arouter.routes.ARouter$$Group$$home$$gma_business.
        String name = "com.alibaba.android.arouter.routes.ARouter$$Group$$" + group + "$$" + module;
        // A class that is absent, lacks a public no-argument constructor, is not an IRouteGroup or
        // throws in its own loadInto all land in the catch.
        try {
          ((IRouteGroup) Class.forName(name).getConstructor().newInstance()).loadInto(atlas);
        } catch (Throwable e) {
          // Catching per module lets the remaining modules still load; whatever a failing table
          // put into atlas before it threw stays there.
          ARouter.logger.error("ARouter::", "load route table " + name + " failed: " + e);
        }
      }
    }
  }

  public static class AudioPlay extends Modules {
    public AudioPlay() { super("audio_play", "audio_play"); }
  }

  public static class Cookie extends Modules {
    public Cookie() { super("cookie", "oneservice"); }
  }

  public static class File extends Modules {
    public File() { super("file", "oneservice"); }
  }

  public static class Home extends Modules {
    public Home() { super("home", "gma_business", "home_proxy", "wow_main_tab"); }
  }

  public static class Launcher extends Modules {
    public Launcher() { super("launcher", "launcher"); }
  }

  public static class Login extends Modules {
    public Login() { super("login", "login"); }
  }

  public static class Preference extends Modules {
    public Preference() { super("preference", "oneservice"); }
  }

  public static class Router extends Modules {
    public Router() { super("router", "router"); }
  }

  public static class Screen extends Modules {
    public Screen() { super("screen", "oneservice"); }
  }

  public static class Service extends Modules {
    public Service() { super("service", "agentruntime", "home_proxy", "keep_alive", "oneservice", "ut"); }
  }

  public static class Taobao extends Modules {
    public Taobao() { super("taobao", "thirdauthandroidsdk"); }
  }

  public static class UiService extends Modules {
    public UiService() { super("ui_service", "oneservice"); }
  }

  public static class Ut extends Modules {
    public Ut() { super("ut", "oneservice"); }
  }

  public static class Web extends Modules {
    public Web() { super("web", "webview"); }
  }

  public static class Wow extends Modules {
    public Wow() { super("wow", "agentruntime", "flutter_embed", "webview"); }
  }

  public static class Wowai extends Modules {
    public Wowai() {
      // Wowai draws on ten modules, so its atlas collects entries from up to ten tables.
      super("wowai", "broadcast", "gma_business", "home_proxy", "login", "media_editor",
          "megabilitykitforwowandroid", "navigate", "notification", "wow_main_tab", "wow_translate_agent");
    }
  }
}
