package com.ant.blueshield.framework;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.x.f4;

/**
 * A blue shield plug-in: hands its modules out by interface.
 */
public interface IPlugin {

    Context getContext();

    String getName();

    String getVersion();

    IModule getModule(Class<?> iface);

    /** Called once by the plugin manager that loads the plugin. */
    int initPlugin(f4 manager, Context context);

    f4 getPluginManager();
}
