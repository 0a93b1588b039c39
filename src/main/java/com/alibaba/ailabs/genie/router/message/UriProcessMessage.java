package com.alibaba.ailabs.genie.router.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.event.Event;

/**
 * Tells other processes, over the default IPC router, which page (package and class) is in
 * front. Only a change of page is published.
 */
public class UriProcessMessage {

    public static final String EVENT_NAME = "uri_process_front_page";
    public static final String KEY_PACKAGE = "packageName";
    public static final String KEY_CLASS = "className";

    private static String sLastPage;

    public static synchronized void maybePublisSelf(Context context, String packageName, String className) {
        if (context == null) {
            return;
        }
        String page = packageName + "/" + className;
        if (TextUtils.equals(page, sLastPage)) {
            return;
        }
        sLastPage = page;
        Bundle data = new Bundle();
        data.putString(KEY_PACKAGE, packageName);
        data.putString(KEY_CLASS, className);
        Router.getDefaultRouter(context).publish(new Event(EVENT_NAME, data));
    }
}
