// Stand-in for the efs reporting SDK's GlobalEnvironment (not served by any registry): the reporter's process-wide settings.
package com.efs.sdk.base.core.config;

import android.content.Context;

import com.efs.sdk.base.WPKConfig;
import com.efs.sdk.base.listener.IWPKLogListener;
import com.efs.sdk.base.processor.action.ILogEncryptAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalEnvironment {
    public static Context appContext;
    public static String appId;
    public static String secret;
    public static WPKConfig config = new WPKConfig();
    public static ILogEncryptAction encryptAction;
    public static Object collectorOption;
    public static final List<IWPKLogListener> logListeners = new CopyOnWriteArrayList<>();
}
