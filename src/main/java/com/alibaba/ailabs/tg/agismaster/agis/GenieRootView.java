/*
 * Attaches and detaches a shared view on an activity's content frame. It finds the activity's
 * android.R.id.content FrameLayout and hands it to GenieBallStatusManager, which owns the view
 * itself. A single lazily created instance serves all callers, and each operation logs through
 * both LogUtils and TLog. Failures while resolving the frame or attaching are caught and printed
 * instead of being thrown back to the calling lifecycle code.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.ailabs.tg.agismaster.agis.manager.GenieBallStatusManager;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.taobao.tao.log.TLog;

public class GenieRootView {
    private static final String MODULE = "ALGDeviceService.GMA";
    private static final String TAG = "ALGDeviceService.GMA.GenieBall.UI";
    private static GenieRootView instance;

    /**
     * Any Throwable from resolving the root or from the manager is printed and swallowed, so a
     * failed attach never propagates to the caller.
     */
    public void attach(final Activity activity) {
        try {
            attach(getActivityRoot(activity));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void detach(final Activity activity) {
        try {
            detach(getActivityRoot(activity));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A null root, from a null activity or a failed lookup, is logged and skipped here; detach
     * below has no such check and hands its root to the manager as is.
     */
    private void attach(final FrameLayout root) {
        logD("attach " + root);
        if (root == null) {
            return;
        }
        GenieBallStatusManager.getInstance().attachView(root);
    }

    private void detach(final FrameLayout root) {
        logD("detach " + root);
        GenieBallStatusManager.getInstance().detachView(root);
    }

    private GenieRootView() {
    }

    /**
     * Returns the content FrameLayout under the decor view, or null when the activity is null or
     * the window lookup or cast throws.
     */
    private FrameLayout getActivityRoot(final Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            final Window window = activity.getWindow();
            final View decorView = window.getDecorView();
            return (FrameLayout) decorView.findViewById(android.R.id.content);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static GenieRootView getInstance() {
        if (instance == null) {
            instance = new GenieRootView();
        }
        return instance;
    }

    private void logD(final String msg) {
        LogUtils.d(TAG, msg);
        TLog.logd(MODULE, TAG, msg);
    }

    public void add2WindowManager(View view){
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Non-focusable plus not-touch-modal lets key input, and touches outside the view, reach
        // windows behind it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        logD("add2WindowManager");
    }


    public void hideUi() {
        logD("hidUi");
    }

    /**
     * Forwards the flag unchanged to the manager's resident status.
     */
    public void showRemain(boolean isShow) {
        logD("showRemain " + isShow);
        GenieBallStatusManager.getInstance().changeResidentStatus(isShow);
    }

}
