/*
 * Static wrappers that configure the SendService reporting singleton. init supplies the app key,
 * version name and ttid; the other methods start background sending and Orange-based setup or set
 * the country field. Each call goes straight to the library.
 */
package com.alibaba.wow.statistics.tbrest;

import android.app.Application;
import android.content.Context;

import com.alibaba.motu.tbrest.OrangeRestLauncher;
import com.alibaba.motu.tbrest.SendService;
import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.security.SecuritySDK;

import java.util.HashMap;

public class TBRestChannel {
    public static void initBackgroundSend(Application application) {
        SendService.getInstance().initBackgroundSend(application);
    }

    public static void initOrangeRest(Application application, HashMap<String, Object> environment) {
        OrangeRestLauncher orangeRestLauncher = new OrangeRestLauncher();
        orangeRestLauncher.init(application, environment);
    }

    public static void init(Context application) {
        String appkey = SecuritySDK.getAppKey();
        String version = AppUtils.getVersionName(application);
        String ttid = WowApp.getTtid();
        // The first argument appends "@android" to the security app key, which is also passed on
        // its own; the last argument is an empty string.
        SendService.getInstance().init(application, appkey + "@android", appkey,
                version, ttid, "");
    }

    public static void setCountry(String country) {
        SendService.getInstance().country = country;
    }

    public static void initOrange(Application application) {
        SendService.getInstance().initOrange(application);
    }
}
