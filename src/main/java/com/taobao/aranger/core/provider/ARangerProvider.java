package com.taobao.aranger.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.cache.ServiceCache;
import com.taobao.aranger.core.disposer.GetInstanceReplyDisposer;
import com.taobao.aranger.core.disposer.IReplyDisposer;
import com.taobao.aranger.core.disposer.MethodInvokeReplyDisposer;
import com.taobao.aranger.core.disposer.NewInstanceReplyDisposer;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.entity.wrapper.ServiceWrapper;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.log.IPCLog;

/**
 * The component that serves ARanger services. Being created first in its process, it hands the
 * context to ARanger. It holds no table: queries find nothing and changes touch no rows. Remote
 * channels reach it through call(): "connect", "call" (a Call in, its Reply out) and
 * "recycle_remote" (the caller no longer uses the objects made under these time stamps).
 */
public class ARangerProvider extends ContentProvider {
    private static final String TAG = "ARangerProvider";

    @Override
    public boolean onCreate() {
        ARanger.init(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (extras != null) {
            extras.setClassLoader(getClass().getClassLoader());
        }
        if ("call".equals(method) && extras != null) {
            Call call = extras.getParcelable("call");
            result.putParcelable("reply", dispose(call));
        } else if ("recycle_remote".equals(method) && extras != null) {
            ServiceCache.i().a(Binder.getCallingPid(), extras.getLongArray("timeStamps"));
        }
        return result;
    }

    /**
     * Fills in who calls, then serves the call by its service type: 0 makes an object for the
     * caller, 1 gets the service singleton, 3 and 4 invoke a method on an object made for the
     * caller or on the singleton.
     */
    private Reply dispose(Call call) {
        try {
            if (call == null || call.isProtocolInvalid()) {
                throw new IPCException(9, "unknown call protocol");
            }
            ServiceWrapper serviceWrapper = call.getServiceWrapper();
            int pid = Binder.getCallingPid();
            String packageName = getContext().getPackageManager().getNameForUid(Binder.getCallingUid());
            call.getCallerData().setPid(pid).setUid(Binder.getCallingUid()).setPackageName(packageName)
                    .setProcessName(serviceWrapper.getCallerProcessName() != null ? serviceWrapper.getCallerProcessName() : packageName);
            serviceWrapper.setSameProcess(pid == Process.myPid());
            IReplyDisposer disposer;
            switch (serviceWrapper.getType()) {
                case 0:
                    disposer = new NewInstanceReplyDisposer(call);
                    break;
                case 1:
                    disposer = new GetInstanceReplyDisposer(call);
                    break;
                case 3:
                case 4:
                    disposer = new MethodInvokeReplyDisposer(call);
                    break;
                default:
                    throw new IPCException(10, "unknown service type " + serviceWrapper.getType());
            }
            return disposer.dispose();
        } catch (IPCException e) {
            IPCLog.w(TAG, "[dispose]", "exception", e);
            return Reply.obtain().setIPCException(e);
        } catch (Exception e) {
            IPCLog.w(TAG, "[dispose]", "exception", e);
            return Reply.obtain().setIPCException(new IPCException(8, e));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
