package com.taobao.themis.kernel.adapter;

import android.app.Application;

import com.taobao.themis.kernel.basic.TMSAdapter;

/** The host app's name, version and Application. */
public interface IEnvironmentService extends TMSAdapter {
    String getAppName();

    String getAppVersion();

    Application getApplicationContext();
}
