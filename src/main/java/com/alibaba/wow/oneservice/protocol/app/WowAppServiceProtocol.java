/*
 * Contract for reaching app-wide state: the application context, the app info and the current
 * activity.
 */
package com.alibaba.wow.oneservice.protocol.app;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

public interface WowAppServiceProtocol extends OneServiceProtocol {

    Context getContext();

    IAppInfo getAppInfo();

    Activity getCurrentActivity();

}
