/*
 * Content provider used as a meeting point: query picks the MultiRouter for the URI's host from
 * the MultiRouters singleton and returns that router's cursor, while the write methods do nothing.
 * It also acts as the interceptor each router consults before registering, unregistering or
 * handing out a server, so subclasses can refuse requests by overriding onInterceptor and run
 * setup by overriding onInit.
 */
package com.alibaba.ailabs.ipc.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.alibaba.ailabs.ipc.intercept.OnInterceptorListener;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

public class MultiProvider extends ContentProvider implements OnInterceptorListener {

    private static final String TAG = "MultiProvider";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        onInit();
        return false;
    }

    protected void onInit() {
    }

    @Override
    public boolean onInterceptor(int type, String remoteServerName) {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        try {
            Context context = getContext();
            int pid = Binder.getCallingPid();
            // The provider passed here is used only if no router exists yet for this host; any
            // exception is printed and a null cursor returned.
            MultiRouter router = MultiRouters.getInstance(getContext()).getRouter(this, uri);
            Log.error(TAG, "processName:" + Utils.getProcessName(context, pid) + ",pid = " + pid + ", uri = "
                    + uri.toString() + ",host = " + uri.getHost() + ",router = " + router);
            return router.getCursor();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
