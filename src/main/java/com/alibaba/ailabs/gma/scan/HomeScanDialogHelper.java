/*
 * Keeps one process-wide helper that shows at most one bottom dialog for scanned devices.
 * getInstance creates the helper lazily and replaces its weakly held context on every call, so a
 * new dialog is built against the most recently passed context. onScanDeviceEvent either refreshes
 * the dialog already open or builds and shows a new one. The dialog's callback and dismissDialog
 * both clear the stored dialog, so the next event creates a fresh one.
 */
package com.alibaba.ailabs.gma.scan;

import android.content.Context;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 首页的扫描弹窗
 */
public class HomeScanDialogHelper {
    public static final String PAGE_MY = "Page_my";
    public static final String SPM_SCAN_ENTRY = "a21156.b5517151";
    public static final String SPM_MORE_ENTRY = "a21156.10692176";

    public static final String TAG_TOOLBAR_CHANGED_EVENT ="assistant.tag.TAG_TOOLBAR_CHANGED";
    private WeakReference<Context> contextRef;
    private ShowScanDeviceBottomDialog scanDeviceDialog;
    private boolean enabled;
    private String addDeviceSource = "add_device";
    private String arScanSource  = "ar_scan";
    private String scanSource  = "scan";


    private static HomeScanDialogHelper instance;

    private final String sceneUrl = "https://YOUR_APP_ID_1.hybrid.alipay-eco.com/index.html?appId" +
            "=YOUR_APP_ID_1&page=/pages/index/index?activeTab=1";
    private final String sceneUrlBackup = "https://YOUR_APP_ID_2.hybrid.alipay-eco.com/index.html?appId" +
            "=YOUR_APP_ID_2&page=/pages/index/index?activeTab=1";

    private String clickEventName = "addSceneClickEvent";
    private final String addMoreTag = "addmore";


    /**
     * Each call overwrites contextRef, so a later caller's context replaces an earlier one.
     * Because the reference is weak, the context can be collected, after which onScanDeviceEvent
     * shows nothing.
     */
    public static HomeScanDialogHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HomeScanDialogHelper();
        }
        instance.contextRef = new WeakReference<Context>(context);
        return instance;
    }

    public void dismissDialog() {
        if (scanDeviceDialog != null) {
            scanDeviceDialog.dismiss();
            scanDeviceDialog = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * An open dialog is only refreshed, and the event is left untouched. A null event, or a
     * context that has been collected, leaves no dialog shown.
     */
    public void onScanDeviceEvent(ScanDeviceBean event) throws Throwable {
        if (scanDeviceDialog != null) {
            LogUtils.e("scandevice-->scanDeviceEvent:mShowScanDeviceBottomDialog");
            scanDeviceDialog.updateView();
            return;
        }
        if (event != null) {
            LogUtils.e("scandevice-->scanDeviceEvent:event bus");
            if (contextRef.get() == null) {
                return;
            }
            LogUtils.e("scandevice-->scanDeviceEvent:SCAN_DEVICE_BOTTOM_DIALOG");
            scanDeviceDialog = new ShowScanDeviceBottomDialog.Builder(contextRef.get()).setCallback(new ShowScanDeviceBottomDialog.OnClickListener() {
                @Override
                public void onResult(ShowScanDeviceBottomDialog scanDeviceBottomDialog) {
                    // Clearing the field here makes the next event build a new dialog rather than
                    // call updateView on this one.
                    scanDeviceDialog = null;
                }
            }).build();
            scanDeviceDialog.show();
            event.setPosition(1);
        }

    }

}
