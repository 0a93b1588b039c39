/*
 * Carries a binder inside a one-column cursor that has no rows. The constructor puts the binder,
 * wrapped in BinderWrapper, and a residency flag of true into the bundle returned by getExtras.
 * The static readers pull both back out of whatever Cursor the receiving side got.
 */
package com.alibaba.ailabs.ipc.bean;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

/**
 * 将 binder 放在 Cursor 中进行传递
 */
public class BinderCursor extends MatrixCursor {
    public static final String BINDER_KEY = "binder";
    public static final String RESIDENCY_SERVER_KEY = "is_residency_server";
    public static final String[] COLUMNS = new String[]{"col"};
    /**
     * Returned by the getExtras override, so the binder and flag travel in this bundle rather than
     * in MatrixCursor's own extras.
     */
    private Bundle extras = new Bundle();

    public BinderCursor(IBinder binder) {
        super(COLUMNS);
        setBinder(binder);
        setResidencyServer(true);
    }

    public static IBinder getBinder(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            Bundle extras = cursor.getExtras();
            // The class loader is set before reading so the bundle can rebuild a BinderWrapper.
            // Any failure, such as null extras or no wrapper under the key, lands in the catch and
            // yields null.
            extras.setClassLoader(BinderWrapper.class.getClassLoader());
            return ((BinderWrapper) extras.getParcelable(BINDER_KEY)).getBinder();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    public static boolean isResidencyServer(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            Bundle extras = cursor.getExtras();
            extras.setClassLoader(BinderWrapper.class.getClassLoader());
            // A missing key reads as false, so a cursor not built by this class never counts as a
            // residency server.
            return extras.getBoolean(RESIDENCY_SERVER_KEY, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setBinder(IBinder binder) {
        extras.putParcelable(BINDER_KEY, new BinderWrapper(binder));
    }

    public void setResidencyServer(boolean residencyServer) {
        extras.putBoolean(RESIDENCY_SERVER_KEY, residencyServer);
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
