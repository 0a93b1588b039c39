/*
 * Supplies the router shared by IpcClient and IpcServer, named by HOST, which is the application
 * package name plus a fixed suffix computed when the class loads.
 */
package com.alibaba.ailabs.iot.gmasdk.ipc;

import com.alibaba.ailabs.ipc.server.MultiProvider;
import com.alibaba.ailabs.ipc.server.MultiRouters;
import com.alibaba.wow.baseutil.app.WowApp;

public class RouterProvider extends MultiProvider {

    public final static String HOST = WowApp.getApplication().getPackageName() + ".gma.ipc.service";

    @Override
    public boolean onInterceptor(int from, String key) {
        return false;
    }

    @Override
    protected void onInit() {
        MultiRouters.init(this, getContext()).getRouter(HOST);
    }
}
