package com.ant.blueshield.framework;

import com.ant.blueshield.BlueShieldException;

/**
 * A module of a blue shield plug-in; the plug-in calls initialize when it creates the module.
 */
public interface IModule {

    void init() throws BlueShieldException;

    int initialize(IPlugin plugin);

    int finitialize();
}
