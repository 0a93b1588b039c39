package com.ant.blueshield.framework;

import android.content.Context;

/**
 * A blue shield plug-in: hands its modules out by interface.
 */
public interface IPlugin {

    Context getContext();

    String getName();

    String getVersion();

    IModule getModule(Class<?> iface);
}
