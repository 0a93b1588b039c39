/*
 * Checks whether Bluetooth, location services, the location permission and the
 * Bluetooth/nearby-device permissions are in place, describing each as a JurisdictionModel with a
 * type (0 to 3) and a status of 1 when satisfied or 0 when missing. checkAndShowJurisdiction
 * stores the caller's models and hands them to showJurisdictionDialog, which shows either a list
 * dialog or a delayed single-item dialog for what is missing. Confirming or tapping an item calls
 * handleClick, which opens a system prompt or settings page on the current activity. While a
 * dialog is up, a broadcast receiver and a foreground listener call updateJurisdictionModels,
 * which re-reads every state and either refreshes the list dialog or, when nothing is missing,
 * dismisses the dialogs and can fire the OnAutoJumpListener and clearView. Callers share one
 * instance from getInstance, and through it the dialog references, the dialogAdded flag, the
 * stored model list and the extra message.
 */
package com.alibaba.ailabs.gma.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.Manifest.permission.NEARBY_WIFI_DEVICES;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.dialog.TgJurisdictionDialogNew;
import com.alibaba.ailabs.gma.dialog.TgPermissionDialogNew;
import com.alibaba.ailabs.gma.model.BuryingPointModel;
import com.alibaba.ailabs.gma.model.JurisdictionModel;
import com.alibaba.ailabs.gma.model.PermissionMessageBean;
import com.alibaba.ailabs.iot.aisbase.utils.ContextCompat;
import com.alibaba.ailabs.iot.gmasdk.ipc.CallAsyncMethodCallback;
import com.alibaba.ailabs.iot.gmasdk.ipc.IpcClient;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JurisdictionUtil {
    private static final String TAG = "GMA.JurisdictionUtil";
    /**
     * Built in the constructor; on each return to foreground it re-checks every state against the
     * current activity with isJump true, so coming back from a settings page can close the dialogs
     * and trigger the auto jump. It is added when a dialog is shown and removed in clearView.
     */
    private WowApp.ForeBackgroundListener foreBackgroundListener;
    /**
     * Lazily created shared instance; see getInstance.
     */
    private static JurisdictionUtil instance;
    private final int requestCodeBluetoothEnable = 1000;
    private final int requestCodeScan = 1001;
    private final int requestCodeLocation = 1002;
    /**
     * Held weakly so the shared instance does not keep a dialog fragment alive; once get() returns
     * null, the next show builds a fresh dialog.
     */
    private WeakReference<TgJurisdictionDialogNew> jurisdictionDialogRef;
    /**
     * The single-item dialog, held weakly for the same reason as the list dialog above.
     */
    private WeakReference<TgPermissionDialogNew> permissionDialogRef;
    /**
     * Run from updateJurisdictionModels when every refreshed item is satisfied; clearView sets it
     * to null, so it must be set again before each new check round.
     */
    private OnAutoJumpListener autoJumpListener;
    /**
     * Passed to the list dialog constructor; showJurisdictionDialog overwrites it with 263 or 335
     * before building a dialog, and because it is static, every caller sees the last value
     * written.
     */
    public static int dialogStyle = 0x107;
    /**
     * Set just before a dialog's show() and cleared by close, dismiss and dismissDialogs; it
     * blocks a second show while the fragment transaction is pending and isAdded() is still false.
     */
    private boolean dialogAdded = false;
    /**
     * Makes registerStateReceiver a no-op on repeat calls and tells clearView whether there is a
     * receiver to unregister, since unregistering one that was never registered throws.
     */
    private boolean receiverRegistered = false;
    /**
     * The models last passed to checkAndShowJurisdiction; list item clicks index into this list by
     * position, and updateJurisdictionModels updates each entry's status in place.
     */
    private List<JurisdictionModel> jurisdictionModels = new ArrayList<>();
    /**
     * Written as a side effect of buildPermissionTip; when non-empty, updateJurisdictionModels
     * rebuilds the list dialog's message with it after every refresh.
     */
    private String extraMessage = "";
    /**
     * Registered on the application context, so it keeps receiving across activity changes until
     * clearView unregisters it.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtils.d(TAG, "onReceive action:" + intent.getAction());
                // A null action makes the switch throw, which the catch below absorbs. Wi-Fi
                // network state changes are delivered too, but they fall to the default branch and
                // do nothing.
                switch (intent.getAction()) {
                    case LocationManager.PROVIDERS_CHANGED_ACTION:
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // isJump is true here, so a change that leaves nothing missing closes the
                        // dialogs and runs the auto-jump listener.
                        updateJurisdictionModels(context, true);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("mReceiver error");
            }

        }
    };

    /**
     * Remote pictures passed to the models through setResource: the location models use
     * locationImageUrl, and the Bluetooth and nearby-device models use bluetoothImageUrl.
     */
    private String locationImageUrl = "https://img.cdn.example/imgextra/i4/O1CN019NFm4p1j7346T18FM_!!6000000004500-2-tps-1053-630.png";
    private String bluetoothImageUrl = "https://img.cdn.example/imgextra/i4/O1CN016KZ2KQ1uHXux8Gmx8_!!6000000006012-2-tps-1053-630.png";
    private String fallbackImageUrl = "https://gw.cdn.example/imgextra/i1/O1CN01gwLCDm1g19By5gCit_!!6000000004081-2-tps-702-420.png";


    /**
     * Returns true for a fixed set of three device brands, compared case-insensitively; for these,
     * requestPermissionsOrSettings opens the app settings page instead of the system prompt. Brand
     * and release are only logged.
     */
    private boolean needsAppSettingsJump() {
        try {
            String brand = Build.getBRAND();
            String version = Build.VERSION.getRELEASE();
            LogUtils.d(TAG, "needJump2AppSettings brand:" + brand + ", version:" + version);

            return brand.equalsIgnoreCase("Xiaomi") || brand.equalsIgnoreCase("Redmi") || brand.equalsIgnoreCase("HUAWEI");
        } catch (Throwable throwable) {
            // Any throwable, for example from a null brand, is rethrown unchanged without being
            // wrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Registers the receiver once per clearView cycle, for location provider changes, Wi-Fi
     * network state and Bluetooth adapter state. It uses the application context, so it outlives
     * the activity that showed the dialog.
     */
    private void registerStateReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            PrivacyAdditionalProxy.addAction(intentFilter, LocationManager.PROVIDERS_CHANGED_ACTION);
            PrivacyAdditionalProxy.addAction(intentFilter, WifiManager.NETWORK_STATE_CHANGED_ACTION);
            PrivacyAdditionalProxy.addAction(intentFilter, BluetoothAdapter.ACTION_STATE_CHANGED);
            WowApp.getApplication().registerReceiver(stateReceiver, intentFilter);

            receiverRegistered = true;
        }
    }

    /**
     * Asks for BLUETOOTH_SCAN and BLUETOOTH_CONNECT from API 31, plus NEARBY_WIFI_DEVICES from API
     * 33. Below 31 nothing is requested, and isBluetoothPermissionGranted reports true there.
     */
    private void requestBluetoothPermissions(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            LogUtils.d(TAG, "requestBluetooth, appTargetSdk >= 33");
            requestPermissionsOrSettings(activity, new String[]{NEARBY_WIFI_DEVICES, BLUETOOTH_SCAN, BLUETOOTH_CONNECT});
        } else if (android.os.Build.VERSION.SDK_INT >= 31) {
            LogUtils.d(TAG, "requestBluetooth, appTargetSdk >= 31");
            requestPermissionsOrSettings(activity, new String[]{BLUETOOTH_SCAN, BLUETOOTH_CONNECT});
        }
    }

    /**
     * Opens the app settings page when any requested permission would show a rationale, or when
     * the brand is in needsAppSettingsJump's set; otherwise it shows the system prompt. Example:
     * BLUETOOTH_SCAN with rationale true and BLUETOOTH_CONNECT false sets needJump, so settings
     * open. Prompt results reach the activity's onRequestPermissionsResult with
     * requestCodeLocation.
     */
    private void requestPermissionsOrSettings(Activity activity, String[] permissions) {
        if (permissions == null) {
            return;
        }
        boolean needJump = false;
        for (String permission : permissions) {
            // One permission with a rationale is enough; the loop stops at the first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                needJump = true;
                break;
            }
        }
        try {
            if (needJump || needsAppSettingsJump()) {
                openAppSettings(activity);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCodeLocation);
            }
        } catch (Exception e) {
            // Failures from either path are only logged; the caller gets no signal.
            LogUtils.d(TAG, "requestBluetooth: ex=" + e.getMessage());
        }
    }

    /**
     * Opens this package's details page in system settings with request code 300. The state change
     * made there is picked up by the receiver or the foreground listener, not by this result.
     */
    private void openAppSettings(Activity activity) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 300);
    }


    /**
     * Shows the one-item dialog for a single missing model. It does nothing while the list dialog
     * is visible, when the context is not a FragmentActivity, or when that activity is not
     * resumed. Confirm runs handleClick for the model's type; close, cancel and dismiss post
     * PermissionMessageBean events of types 2, 0 and 3 on the default EventBus.
     */
    private void showPermissionDialog(Context context, JurisdictionModel jurisdiction, List<BuryingPointModel> buryingPointModels) {
        if (context == null || jurisdiction == null) {
            return;
        }
        // The single dialog never goes on top of a visible list dialog.
        if (jurisdictionDialogRef != null && jurisdictionDialogRef.get() != null && jurisdictionDialogRef.get().getDialog() != null && jurisdictionDialogRef.get().getDialog().isShowing()) {
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity topActivity = (FragmentActivity) context;
        // Showing a fragment after the activity has saved its state throws, so only a resumed,
        // live activity is used.
        if (topActivity.isDestroyed() || topActivity.isFinishing() || topActivity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            LogUtils.d(TAG, "showPermissionDialog topActivity not resume");
            return;
        }
        // Reuses the earlier dialog while it is still reachable; otherwise a new one is built with
        // fixed constructor arguments.
        if (permissionDialogRef == null || permissionDialogRef.get() == null) {
            TgPermissionDialogNew permissionDialogNew;
            permissionDialogNew = new TgPermissionDialogNew(331, false, false, false);
            permissionDialogRef = new WeakReference<>(permissionDialogNew);
        }
        permissionDialogRef.get().setTitle(jurisdiction.getDialogTitle());
        permissionDialogRef.get().setContent(jurisdiction.getDialogMessage());
        // The picture comes from the model's resId. createLocationServiceModel and both
        // createBluetoothModel overloads set it; the location permission and nearby-device models
        // do not.
        permissionDialogRef.get().setResourceId(jurisdiction.getResId());
        permissionDialogRef.get().setClickListener(new TgPermissionDialogNew.IDialogClickListener() {
            @Override
            public void onConfirm() {
                try {
                    // handleClick runs first; the loop below only walks the burying point list and
                    // stops at the first entry with event type 2101.
                    handleClick(jurisdiction.getType());
                    if (buryingPointModels == null || buryingPointModels.size() <= 0) {
                        return;
                    }
                    for (BuryingPointModel buryingPointModel : buryingPointModels) {
                        if (buryingPointModel != null && buryingPointModel.getEventType() == 2101) {
                            if (buryingPointModel.getType() != -1) {
                                jurisdiction.getType();
                                buryingPointModel.getType();
                            }
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose() {
                try {
                    // Clears the show guard so a later call can show a dialog again, then
                    // announces the close with event type 2.
                    dialogAdded = false;
                    PermissionMessageBean permissionMessageBean = new PermissionMessageBean();
                    permissionMessageBean.setType(2);
                    EventBus.getDefault().post(permissionMessageBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // These run before the already-showing check below, so a repeated call still leaves the
        // receiver and listener in place; registerStateReceiver ignores repeat calls.
        registerStateReceiver();
        WowApp.addForeBackgroundListener(foreBackgroundListener);
        permissionDialogRef.get().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PermissionMessageBean permissionMessageBean = new PermissionMessageBean();
                permissionMessageBean.setType(0);
                EventBus.getDefault().post(permissionMessageBean);
            }
        });
        permissionDialogRef.get().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.d(TAG, "mWeakRefDialogSwitch onDismiss");
                dialogAdded = false;
                PermissionMessageBean permissionMessageBean = new PermissionMessageBean();
                permissionMessageBean.setType(3);
                EventBus.getDefault().post(permissionMessageBean);
            }
        });
        LogUtils.d(TAG, "mWeakRefDialogSwitch hasAdded:" + dialogAdded);
        if (permissionDialogRef != null) {
            TgPermissionDialogNew bottomFragment = permissionDialogRef.get();
            // Either the fragment is already attached or a show is still pending (dialogAdded), so
            // a second show is skipped.
            if ((bottomFragment != null && bottomFragment.isAdded()) || dialogAdded) {
                LogUtils.d(TAG, "bottomFragment is showing");
                return;
            }
            LogUtils.d(TAG, "mWeakRefDialogSwitch fragment is null or added");
        } else {
            LogUtils.d(TAG, "mWeakRefDialogSwitch is null");
        }
        // Set before show() because FragmentManager commits asynchronously and isAdded() stays
        // false until the transaction runs.
        dialogAdded = true;
        permissionDialogRef.get().setRetainInstance(true);
        // A destroyed FragmentManager would throw on show. Any other show failure is only logged,
        // and dialogAdded stays true until a close, dismiss or dismissDialogs clears it.
        if (!topActivity.getSupportFragmentManager().isDestroyed()) {
            try {
                permissionDialogRef.get().show(topActivity.getSupportFragmentManager(), "bottom_sheet_dialog");
            } catch (Exception e) {
                LogUtils.d(TAG, "TgPermissionDialogNew show error:" + e.getMessage());
            }

        }
    }

    /**
     * Chooses between the single-item dialog and the list dialog. It returns true when nothing is
     * missing, input is null or an exception occurs, and false when a dialog was scheduled, shown
     * or skipped. Examples: [Bluetooth off] has one missing item of type 0, so the single dialog
     * is posted after 500 ms; [location permission missing] is one item of type 2, so the list
     * dialog uses style 263; two items with any missing use style 335.
     */
    private boolean showJurisdictionDialog(Context context, List<JurisdictionModel> list, List<BuryingPointModel> buryingPointModels, List<BuryingPointModel> dismissPointList) {
        if (context == null || list == null) {
            // A null context or list counts as nothing to check.
            return true;
        }
        try {
            JurisdictionModel jurisdictionModel = new JurisdictionModel();
            int jurisDictionCount = 0;
            // Counts the models with status 0 and keeps the last such model for the single-item
            // path.
            for (JurisdictionModel model : list) {
                if (model.getStatus() == 0) {
                    jurisDictionCount++;
                    jurisdictionModel = model;
                }
            }

            boolean isBluetoothLocationOnlyFail = false;
            // Only a one-element list qualifies, whatever its status. A lone type 2 (location
            // permission) or type 3 (Bluetooth/nearby-device permission) item goes to the list
            // dialog instead of the single one.
            if (list.size() == 1) {
                JurisdictionModel model = list.get(0);
                isBluetoothLocationOnlyFail = (model.getType() == 2 || model.getType() == 3);
            }

            if (jurisDictionCount == 0) {
                return true;
            }
            // Reached only with exactly one model that is missing and is of type 0 or 1; an empty
            // list already returned true through the zero count above. The single dialog is posted
            // on the main looper after 500 ms.
            if (list.size() <= 1 && !isBluetoothLocationOnlyFail) {
                if (jurisdictionModel != null) {
                    JurisdictionModel finalJurisdictionModel = jurisdictionModel;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> showPermissionDialogDelayed(context, finalJurisdictionModel, dismissPointList), 500L);
                }
                return false;
            }
            // 263 for a lone permission item, 335 otherwise. It only takes effect when a new
            // dialog is built below; a dialog that is still reachable keeps its original style.
            dialogStyle = isBluetoothLocationOnlyFail ? 263 : 335;
            if (jurisdictionDialogRef == null || jurisdictionDialogRef.get() == null) {
                TgJurisdictionDialogNew dialogNew;
                dialogNew = new TgJurisdictionDialogNew(dialogStyle, false, false, false);
                jurisdictionDialogRef = new WeakReference<>(dialogNew);
            }
            // The dialog shows the passed list, while item clicks below read the
            // jurisdictionModels field. checkAndShowJurisdiction assigns both from the same list,
            // which keeps positions aligned.
            jurisdictionDialogRef.get().setModels(list);

            jurisdictionDialogRef.get().setDialogClickListener(new TgJurisdictionDialogNew.IDialogClickListener() {
                @Override
                public void onClose() {
                    try {
                        // Close clears the show guard, tears down the dialogs, receiver and
                        // listeners through clearView, and records in MMKV's default store that
                        // the close button was tapped.
                        dialogAdded = false;
                        clearView();
                        MMKV.defaultMMKV().putBoolean("juridiction_dialog_close_btn_taped", true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            jurisdictionDialogRef.get().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtils.d(TAG, "2 onItemClick size:" + jurisdictionModels.size() + ", index:" + position);
                    // Only items that are still missing react; a satisfied item or an out-of-range
                    // position does nothing.
                    if (position >= 0 && position < jurisdictionModels.size() && jurisdictionModels.get(position).getStatus() == 0) {
                        JurisdictionModel model = jurisdictionModels.get(position);
                        if (model != null) {
                            handleClick(model.getType());
                        }
                    }
                }
            });

            //判断弹框
            if (context instanceof FragmentActivity) {
                FragmentActivity topActivity = (FragmentActivity) context;
                //检查activit
                if (topActivity.isDestroyed() || topActivity.isFinishing() || topActivity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                    // Returns false without showing. On this path the receiver and foreground
                    // listener are not registered.
                    LogUtils.d(TAG, "TgJurisdictionDialogNew topActivity not resume");
                    return false;
                }
                LogUtils.d(TAG, "mWeakRefDialogPermission hasAdded:" + dialogAdded);
                if (jurisdictionDialogRef != null) {
                    TgJurisdictionDialogNew bottomFragment = jurisdictionDialogRef.get();
                    if ((bottomFragment != null && bottomFragment.isAdded()) || dialogAdded) {
                        LogUtils.d(TAG, "bottomFragment is showing");
                        return false;
                    }
                    LogUtils.d(TAG, "mWeakRefDialogPermission fragment is null or added");
                } else {
                    LogUtils.d(TAG, "mWeakRefDialogPermission is null");
                }

                jurisdictionDialogRef.get().setRetainInstance(true);
                //如果Activity已经stop了,调用show()会抛异常崩溃
                if (!topActivity.getSupportFragmentManager().isDestroyed()) {
                    try {
                        // Set inside the try, right before show, so a second call made while the
                        // transaction is pending is blocked.
                        dialogAdded = true;
                        jurisdictionDialogRef.get().show(topActivity.getSupportFragmentManager(), "bottom_sheet_dialog");
                    } catch (Exception e) {
                        LogUtils.d(TAG, "TgJurisdictionDialogNew show error:" + e.getMessage());
                    }

                }
            }

            // Also reached when the context is not a FragmentActivity and no dialog was shown, so
            // watching can start without a visible dialog.
            registerStateReceiver();
            WowApp.addForeBackgroundListener(foreBackgroundListener);
            return false;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            LogUtils.d(TAG, "checkJurisDictionCount return true");
            return true;
        }
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls build a single instance.
     */
    public static JurisdictionUtil getInstance() {
        synchronized (JurisdictionUtil.class) {
            if (instance == null) {
                instance = new JurisdictionUtil();
            }
        }
        return instance;
    }

    /**
     * Turns Bluetooth on through the system enable prompt. On a fixed set of four brands, when the
     * Bluetooth runtime permissions are missing, it shows a toast and asks for those permissions
     * instead of showing the enable prompt.
     */
    private void requestBluetoothEnable(Activity context) {
        try {
            try {
                LogUtils.d(TAG, "request bluetooth 1");
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String brand = Build.getBRAND();
                String version = Build.VERSION.getRELEASE();
                LogUtils.d(TAG, "phoneBluetooth brand:" + brand + ", version:" + version);
                if (!isBluetoothPermissionGranted(context)) {
                    if (brand.equalsIgnoreCase("oppo") || brand.equalsIgnoreCase("honor") || brand.equalsIgnoreCase("vivo") || brand.equalsIgnoreCase("HUAWEI")) {
                        LogUtils.d(TAG, "request bluetooth 2");
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {
                            showNearbyDeviceToast();
                        });
                        // Both tasks go to the main looper; the permission request runs 1000 ms
                        // after the toast is posted, on the same activity, or on the current one
                        // if that activity is null.
                        handler.postDelayed(() -> this.requestBluetoothPermissionsDelayed(context), 1000L);
                        return;
                    }
                }
                LogUtils.d(TAG, "request bluetooth 3");
                context.startActivity(enableBtIntent);
            } catch (Exception e) {
                e.printStackTrace();
                // If the enable prompt cannot be started, a toast asks the user to turn Bluetooth
                // on.
                ToastUtils.showToast(context.getString(R.string.gma_please_open_bluetooth));
            }
        } catch (Throwable throwable) {
            // Anything escaping the inner catch, including an error raised while showing the
            // toast, is rethrown unchanged.
            throw rethrowUnchecked(throwable);
        }

    }

    /**
     * Maps a model type to its action on the current foreground activity, not the dialog's
     * context: 0 opens the Bluetooth enable prompt, 1 opens location settings, 2 requests the
     * location permission, and 3 requests the Bluetooth/nearby-device permissions. Other types are
     * ignored, and state changes come back through the receiver or the foreground listener.
     */
    private void handleClick(int type) {
        LogUtils.d(TAG, "handleClick:" + type);
        Activity activity = WowApp.getCurrentActivity();
        switch (type) {
            case 0:
                requestBluetoothEnable(activity);
                break;
            case 1:
                try {
                    LocationUtils.openLocationSettings(activity);
                } catch (Exception e) {
                    LogUtils.d(TAG, "handleClick openGpsSettings error:" + e.getMessage());
                }
                break;
            case 2:
                requestLocationPermission(activity);
                break;
            case 3:
                requestBluetoothPermissions(activity);
                break;
            default:
                break;
        }
    }

    private void requestLocationPermission(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String[] permissions = new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user chose not to be asked again, so either case leads to the settings page.
        boolean isRejected = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);
        boolean coarseRejected = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[1]);
        try {
            // Request again only when both permissions show a rationale, otherwise open the app settings
            if (isRejected && coarseRejected) {
                ActivityCompat.requestPermissions(activity, permissions, requestCodeLocation);
            } else {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 300);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "requesLocation: ex=" + e.getMessage());
        }
    }

    /**
     * Target of the 500 ms post from showJurisdictionDialog. It only forwards, so the activity
     * checks in showPermissionDialog see the activity's state at that later moment.
     */
    private void showPermissionDialogDelayed(Context context, JurisdictionModel jurisdictionModel, List<BuryingPointModel> buryingPointModels) {

        showPermissionDialog(context, jurisdictionModel, buryingPointModels);

    }

    /**
     * Shows a fixed toast; requestBluetoothEnable posts it before the delayed permission request.
     */
    private static void showNearbyDeviceToast() {
        ToastUtils.showToast("请先开启附近设备权限");
    }

    /**
     * instanceof is false only for null, so a null activity falls back to whatever activity is
     * current when the delayed task runs; if there is none, nothing happens.
     */
    private void requestBluetoothPermissionsDelayed(Activity activity) {
        if (activity instanceof Activity) {
            requestBluetoothPermissions(activity);
        } else {
            if (WowApp.getCurrentActivity() != null) {
                requestBluetoothPermissions(WowApp.getCurrentActivity());
            }
        }
    }

    /**
     * Builds the type 2 model. Its status comes from isLocationPermissionGranted, which reports
     * granted on API 31 and above. Texts come from resources, and the pictures from a local mipmap
     * and locationImageUrl.
     */
    public JurisdictionModel createLocationPermissionModel(Context context) {
        JurisdictionModel jurisdictionModel = new JurisdictionModel();
        jurisdictionModel.setStatus(isLocationPermissionGranted(context) ? 1 : 0);
        jurisdictionModel.setType(2);
        jurisdictionModel.setTitle(context.getResources().getString(R.string.gma_permission_dialog_location));
        jurisdictionModel.setDialogTitle(context.getResources().getString(R.string.gma_permission_fail));
        jurisdictionModel.setDialogMessage(context.getResources().getString(R.string.gma_permission_dialog_location_tips));
        jurisdictionModel.setImage(R.mipmap.gma_jurisdiction_location);
        jurisdictionModel.setResource(locationImageUrl);
        return jurisdictionModel;
    }

    /**
     * Builds the same type 2 model with caller texts; a null or empty title, dialog title or
     * message falls back to the matching resource text.
     */
    public JurisdictionModel createLocationPermissionModel(Context context, String title, String dialogTitle, String message) {
        JurisdictionModel jurisdictionModel = new JurisdictionModel();
        jurisdictionModel.setStatus(isLocationPermissionGranted(context) ? 1 : 0);
        jurisdictionModel.setType(2);
        if (!TextUtils.isEmpty(title)) {
            jurisdictionModel.setTitle(title);
        } else {
            jurisdictionModel.setTitle(context.getResources().getString(R.string.gma_permission_dialog_location));
        }
        if (!TextUtils.isEmpty(dialogTitle)) {
            jurisdictionModel.setDialogTitle(dialogTitle);
        } else {
            jurisdictionModel.setDialogTitle(context.getResources().getString(R.string.gma_permission_fail));
        }
        if (!TextUtils.isEmpty(message)) {
            jurisdictionModel.setDialogMessage(message);
        } else {
            jurisdictionModel.setDialogMessage(context.getResources().getString(R.string.gma_permission_dialog_location_tips));
        }
        jurisdictionModel.setImage(R.mipmap.gma_jurisdiction_location);
        jurisdictionModel.setResource(locationImageUrl);
        return jurisdictionModel;
    }

    /**
     * Type 1 model whose status reflects whether LocationUtils finds location services enabled; it
     * also sets a resId for the single-item dialog's picture.
     */
    public JurisdictionModel createLocationServiceModel(Context context) {
        JurisdictionModel jurisdictionModel = new JurisdictionModel();
        jurisdictionModel.setStatus(LocationUtils.isLocationEnabled(context) ? 1 : 0);
        jurisdictionModel.setType(1);
        jurisdictionModel.setTitle(context.getResources().getString(R.string.gma_open_location_server));
        jurisdictionModel.setDialogTitle(context.getResources().getString(R.string.gma_open_location_service));
        jurisdictionModel.setDialogMessage(context.getResources().getString(R.string.gma_open_location_service_tips));
        jurisdictionModel.setImage(R.mipmap.gma_jurisdiction_location);
        jurisdictionModel.setResource(locationImageUrl);
        jurisdictionModel.setResId(R.mipmap.gma_open_bluetooth);
        return jurisdictionModel;
    }

    /**
     * Builds the type 1 model with caller texts; each null or empty argument falls back to its
     * resource text.
     */
    public JurisdictionModel createLocationServiceModel(Context context, String title, String dialogTitle, String message) {
        JurisdictionModel jurisdictionModel = new JurisdictionModel();
        jurisdictionModel.setStatus(LocationUtils.isLocationEnabled(context) ? 1 : 0);
        jurisdictionModel.setType(1);
        if (!TextUtils.isEmpty(title)) {
            jurisdictionModel.setTitle(title);
        } else {
            jurisdictionModel.setTitle(context.getResources().getString(R.string.gma_open_location_server));
        }
        if (!TextUtils.isEmpty(dialogTitle)) {
            jurisdictionModel.setDialogTitle(dialogTitle);
        } else {
            jurisdictionModel.setDialogTitle(context.getResources().getString(R.string.gma_open_location_service));
        }
        if (!TextUtils.isEmpty(message)) {
            jurisdictionModel.setDialogMessage(message);
        } else {
            jurisdictionModel.setDialogMessage(context.getResources().getString(R.string.gma_open_location_service_tips));
        }
        jurisdictionModel.setImage(R.mipmap.gma_jurisdiction_location);
        jurisdictionModel.setResource(locationImageUrl);
        jurisdictionModel.setResId(R.mipmap.gma_open_bluetooth);
        return jurisdictionModel;
    }

    /**
     * Type 0 model with status 1 only when the device has a Bluetooth adapter and it is enabled; a
     * device without an adapter gets status 0.
     */
    public JurisdictionModel createBluetoothModel(Context context) {
        JurisdictionModel jurisdictionModel = new JurisdictionModel();
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        jurisdictionModel.setStatus(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() ? 1 : 0);

        jurisdictionModel.setType(0);
        jurisdictionModel.setTitle(context.getResources().getString(R.string.gma_open_ble));
        jurisdictionModel.setDialogTitle(context.getResources().getString(R.string.gma_open_bluetooth_service));
        jurisdictionModel.setDialogMessage(context.getResources().getString(R.string.gma_open_bluetooth_service_tips));
        jurisdictionModel.setImage(R.mipmap.gma_jurisdiction_bluetooth);
        jurisdictionModel.setResource(bluetoothImageUrl);
        jurisdictionModel.setResId(R.mipmap.gma_open_bluetooth);
        return jurisdictionModel;
    }

    /**
     * Builds the type 0 model with caller texts; each null or empty argument falls back to its
     * resource text.
     */
    public JurisdictionModel createBluetoothModel(Context context, String title, String dialogTitle, String message) {
        JurisdictionModel jurisdictionModel = new JurisdictionModel();
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        jurisdictionModel.setStatus(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() ? 1 : 0);

        jurisdictionModel.setType(0);
        if (!TextUtils.isEmpty(title)) {
            jurisdictionModel.setTitle(title);
        } else {
            jurisdictionModel.setTitle(context.getResources().getString(R.string.gma_open_ble));
        }
        if (!TextUtils.isEmpty(dialogTitle)) {
            jurisdictionModel.setDialogTitle(dialogTitle);
        } else {
            jurisdictionModel.setDialogTitle(context.getResources().getString(R.string.gma_open_bluetooth_service));
        }
        if (!TextUtils.isEmpty(message)) {
            jurisdictionModel.setDialogMessage(message);
        } else {
            jurisdictionModel.setDialogMessage(context.getResources().getString(R.string.gma_open_bluetooth_service_tips));
        }
        jurisdictionModel.setImage(R.mipmap.gma_jurisdiction_bluetooth);
        jurisdictionModel.setResource(bluetoothImageUrl);
        jurisdictionModel.setResId(R.mipmap.gma_open_bluetooth);
        return jurisdictionModel;
    }

    /**
     * Kept until clearView drops it; run only from updateJurisdictionModels when nothing is
     * missing and isJump is true.
     */
    public void setAutoJumpListener(OnAutoJumpListener autoJumpListener) {
        LogUtils.d(TAG, "setOnAutoJumpListener");
        this.autoJumpListener = autoJumpListener;
    }

    /**
     * Re-reads the live state for each stored model, updating its status in place, and builds a
     * fresh model with default texts for each. If no fresh model is missing and isJump is true, it
     * dismisses the dialogs and, when a listener is set, runs onAutoJump and then clearView.
     * Otherwise it pushes the fresh list into the list dialog and rebuilds the message. Example:
     * stored [Bluetooth, location service] with Bluetooth now on and location off gives a count of
     * 1, so the dialog is updated.
     */
    public void updateJurisdictionModels(Context context, Boolean isJump) {
        LogUtils.d(TAG, "updateJurisdictionModel");
        if (context == null) {
            return;
        }
        //检测最新状态，重新构建dialog
        List<JurisdictionModel> needCheckJurisdictions = new ArrayList<>();
        for (JurisdictionModel checkModel : jurisdictionModels) {
            if (checkModel.getType() == 0) {
                BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

                BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
                checkModel.setStatus(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() ? 1 : 0);

                needCheckJurisdictions.add(createBluetoothModel(context));
            } else if (checkModel.getType() == 1) {
                checkModel.setStatus(LocationUtils.isLocationEnabled(context) ? 1 : 0);
                needCheckJurisdictions.add(createLocationServiceModel(context));
            } else if (checkModel.getType() == 2) {
                checkModel.setStatus(isLocationPermissionGranted(context) ? 1 : 0);
                needCheckJurisdictions.add(createLocationPermissionModel(context));
            } else if (checkModel.getType() == 3) {
                checkModel.setStatus(isBluetoothPermissionGranted(context) ? 1 : 0);
                // Below API 31 no fresh type 3 model is added, so that item drops out of the
                // refreshed list and cannot hold back the auto jump.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    needCheckJurisdictions.add(createNearbyDeviceModel(context, "", context.getString(R.string.gma_open_nearly_device_permission), context.getString(R.string.gma_open_nearly_device_tips)));
                }
            }
        }
        int jurisDictionCount = 0;
        for (JurisdictionModel jurisdictionModel : needCheckJurisdictions) {
            if (jurisdictionModel.getStatus() == 0) {
                LogUtils.d(TAG, "not pass type:" + jurisdictionModel.getType());
                jurisDictionCount++;
            }
        }
        LogUtils.d(TAG, "updateJurisdictionModel jurisDictionCount:" + jurisDictionCount + ", mDialog != null:" + (jurisdictionDialogRef != null));
        if (jurisDictionCount == 0) {
            if (isJump) {
                // Each dismissDialogs call posts one task that dismisses both dialogs. When both
                // references are live, two tasks run, and the later one only repeats the
                // dismissal.
                if (jurisdictionDialogRef != null && jurisdictionDialogRef.get() != null) {
                    dismissDialogs();
                }
                if (permissionDialogRef != null && permissionDialogRef.get() != null) {
                    dismissDialogs();
                }

                // Without a listener, the dialogs close but the receiver and listeners stay
                // registered until clearView is called.
                if (autoJumpListener != null) {
                    autoJumpListener.onAutoJump();
                    clearView();
                }
            }
        } else {
            // Only the list dialog is refreshed; an open single-item dialog keeps its text.
            if (jurisdictionDialogRef != null && jurisdictionDialogRef.get() != null) {
                jurisdictionDialogRef.get().updateModels(needCheckJurisdictions);

                if (!TextUtils.isEmpty(extraMessage)) {
                    // buildPermissionTip stores extraMessage again; an empty result leaves the
                    // current message unchanged.
                    String message = buildPermissionTip(context, needCheckJurisdictions, extraMessage);
                    if (!TextUtils.isEmpty(message)) {
                        jurisdictionDialogRef.get().setMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Sends IPC method 1003 asynchronously to a peer process and returns true at once, without
     * waiting. The callback only logs the "isOk" boolean from its argument and returns null.
     */
    public boolean queryAppJurisdiction(Context context) {
        IpcClient client = IpcClient.getInstance(WowApp.getApplication(), "com.alibaba.wow");
        client.callMethodAsync(1003, null, new CallAsyncMethodCallback() {
            @Override
            public Bundle onCall(int methodId, Bundle argument) {
                boolean isOk = false;
                if (argument != null) {
                    isOk = argument.getBoolean("isOk");
                }
                LogUtils.d(TAG, "CheckJurisdictionUtil isOk:" + isOk);
                return null;
            }
        });
        return true;
    }

    /**
     * Type 3 model for the API 31+ Bluetooth scan and connect permissions, with status from
     * isBluetoothPermissionGranted. Caller texts fall back to resources when null or empty, and no
     * resId is set.
     */
    public JurisdictionModel createNearbyDeviceModel(Context context, String title, String dialogTitle, String message) {
        LogUtils.i(TAG, "android 12 ,ble scan jurisdiction");
        JurisdictionModel jurisdictionModel = new JurisdictionModel();
        jurisdictionModel.setStatus(isBluetoothPermissionGranted(context) ? 1 : 0);
        jurisdictionModel.setType(3);
        if (!TextUtils.isEmpty(title)) {
            jurisdictionModel.setTitle(title);
        } else {
            jurisdictionModel.setTitle(context.getString(R.string.gma_open_nearly_device_main));
        }
        if (!TextUtils.isEmpty(dialogTitle)) {
            jurisdictionModel.setDialogTitle(dialogTitle);
        } else {
            jurisdictionModel.setDialogTitle(context.getResources().getString(R.string.gma_permission_fail));
        }
        if (!TextUtils.isEmpty(message)) {
            jurisdictionModel.setDialogMessage(message);
        } else {
            jurisdictionModel.setDialogMessage(context.getString(R.string.gma_open_nearly_device_tips));
        }
        jurisdictionModel.setImage(R.mipmap.gma_jurisdiction_bluetooth);
        jurisdictionModel.setResource(bluetoothImageUrl);
        return jurisdictionModel;
    }

    /**
     * On API 33 and above, BLUETOOTH_SCAN, BLUETOOTH_CONNECT and NEARBY_WIFI_DEVICES must all be
     * granted; on 31 and 32, only the first two. Below 31 these permissions do not exist, so it
     * returns true. Any exception gives false.
     */
    public boolean isBluetoothPermissionGranted(Context context) {
        try {
            LogUtils.i(TAG, "isLocationPermissionsGranted");
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                int scanPermissionCheck = ContextCompat.checkSelfPermission(context, BLUETOOTH_SCAN);
                int connectPermissionCheck = ContextCompat.checkSelfPermission(context, BLUETOOTH_CONNECT);
                int netPermissionCheck = ContextCompat.checkSelfPermission(context, NEARBY_WIFI_DEVICES);
                boolean granted = (scanPermissionCheck == PackageManager.PERMISSION_GRANTED && connectPermissionCheck == PackageManager.PERMISSION_GRANTED && netPermissionCheck == PackageManager.PERMISSION_GRANTED);
                LogUtils.i(TAG, "isLocationPermissionsGranted SDK_INT >= 33, granted=" + granted);
                return granted;
            } else if (android.os.Build.VERSION.SDK_INT >= 31) {
                int scanPermissionCheck = ContextCompat.checkSelfPermission(context, BLUETOOTH_SCAN);
                int connectPermissionCheck = ContextCompat.checkSelfPermission(context, BLUETOOTH_CONNECT);
                boolean granted = (scanPermissionCheck == PackageManager.PERMISSION_GRANTED && connectPermissionCheck == PackageManager.PERMISSION_GRANTED);
                LogUtils.i(TAG, "isLocationPermissionsGranted 33 > SDK_INT >= 31 , granted=" + granted);
                return granted;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检测权限，需要弹框显示则弹框显示
     *
     * @return true表示权限完备
     */
    public boolean checkAndShowJurisdiction(Context context, List<JurisdictionModel> jurisdictionModelList, String title, String message, boolean force, List<BuryingPointModel> buryingPointModels, List<BuryingPointModel> dismissPointList) {
        //没有需要检测的项目
        if (jurisdictionModelList == null || jurisdictionModelList.isEmpty()) {
            return true;
        }
        //不强制，且弹框已不存在，返回false
        if (!force && (jurisdictionDialogRef == null || jurisdictionDialogRef.get() == null)) {
            return false;
        }
        // Stored before the dialog is chosen, so list item clicks and later refreshes work on this
        // same list.
        this.jurisdictionModels = jurisdictionModelList;
        return showJurisdictionDialog(context, jurisdictionModelList, buryingPointModels, dismissPointList);
    }

    /**
     * On API 31 and above it reports granted without checking; below that, only
     * ACCESS_FINE_LOCATION is checked. An exception while checking gives false.
     */
    public boolean isLocationPermissionGranted(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 31) {
                return true;
            }
            return androidx.core.content.ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Dismisses both dialogs after 500 ms and, only if the receiver is registered, unregisters it
     * along with the foreground listener. It always drops the auto-jump listener; the next show
     * registers everything again.
     */
    public void clearView() {
        LogUtils.d(TAG, "clearView");
        dismissDialogs();
        try {
            if (receiverRegistered) {
                LogUtils.d(TAG, "unregister");
                WowApp.getApplication().unregisterReceiver(stateReceiver);
                WowApp.removeForeBackgroundListener(foreBackgroundListener);
                receiverRegistered = false;
            }
            autoJumpListener = null;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public void dismissDialogs() {
        // Runs on the main looper after 500 ms. dialogAdded stays as it was until then, so shows
        // attempted in that window can still be skipped. dismissAllowingStateLoss does not throw
        // when the activity has already saved its state.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialogAdded = false;
                    if (jurisdictionDialogRef != null && jurisdictionDialogRef.get() != null) {
                        jurisdictionDialogRef.get().dismissAllowingStateLoss();
                    }
                    if (permissionDialogRef != null && permissionDialogRef.get() != null) {
                        permissionDialogRef.get().dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Picks one resource string, formatted with extraMessage, from the kinds of missing items, and
     * stores extraMessage for later refreshes. With Bluetooth on, a missing type 3 wins first,
     * then a missing type 4; then Bluetooth off with any location item; then the location-only
     * cases. Example: Bluetooth off plus location permission missing gives the
     * Bluetooth-and-location text; only the location service missing gives the service text;
     * nothing matched gives an empty string.
     */
    public String buildPermissionTip(Context context, List<JurisdictionModel> needCheckJurisdictions, String extraMessage) {
        this.extraMessage = extraMessage;
        boolean requestBluetooth = false;
        boolean requestLocation = false;
        boolean requestLocationService = false;
        boolean requestBluetoothAsST = false;
        boolean requestLocationAlway = false;
        for (JurisdictionModel model : needCheckJurisdictions) {
            if (model.getStatus() == 0) {
                if (model.getType() == 0) {
                    requestBluetooth = true;
                } else if (model.getType() == 1) {
                    requestLocationService = true;
                } else if (model.getType() == 2) {
                    requestLocation = true;
                } else if (model.getType() == 3) {
                    requestBluetoothAsST = true;
                } else if (model.getType() == 4) {
                    requestLocationAlway = true;
                } else {
                    model.getType();
                }
            }
        }
        // Branch order matters: with Bluetooth on and both type 3 and type 2 missing, the
        // nearby-device text is returned and the location item is not mentioned.
        if (requestBluetooth == false && requestBluetoothAsST != false) {
            return context.getString(R.string.gma_open_nearly_device_permission_msg_pre, extraMessage);
        } else if (requestBluetooth == false && requestLocationAlway != false) {
            return context.getString(R.string.gma_open_location_permission_forever_msg_pre, extraMessage);
        } else if (requestBluetooth != false && (requestLocationService != false || requestLocation != false)) {
            return context.getString(R.string.gma_open_bluetooth_location_permission_msg_pre, extraMessage);
        } else if (requestBluetooth == false && requestLocationService != false && requestLocation != false) {
            return context.getString(R.string.gma_open_location_permission_msg_pre, extraMessage);
        } else if (requestBluetooth != false && requestLocationService == false && requestLocation == false) {
            return context.getString(R.string.gma_open_bluetooth_service_msg_pre, extraMessage);
        } else if (requestBluetooth == false && requestLocationService != false && requestLocation == false) {
            return context.getString(R.string.gma_open_location_service_msg_pre, extraMessage);
        } else if (requestBluetooth == false && requestLocationService == false && requestLocation != false) {
            return context.getString(R.string.gma_open_location_permission_msg_pre, extraMessage);
        } else {
            return "";
        }
    }

    /**
     * Same branch order as buildPermissionTip, but it returns fixed Chinese text and neither
     * formats nor stores extraMessage.
     */
    public String buildPermissionMessage(List<JurisdictionModel> needCheckJurisdictions) {
        boolean requestBluetooth = false;
        boolean requestLocation = false;
        boolean requestLocationService = false;
        boolean requestBluetoothAsST = false;
        boolean requestLocationAlway = false;
        for (JurisdictionModel model : needCheckJurisdictions) {
            if (model.getStatus() == 0) {
                if (model.getType() == 0) {
                    requestBluetooth = true;
                } else if (model.getType() == 1) {
                    requestLocationService = true;
                } else if (model.getType() == 2) {
                    requestLocation = true;
                } else if (model.getType() == 3) {
                    requestBluetoothAsST = true;
                } else if (model.getType() == 4) {
                    requestLocationAlway = true;
                } else {
                    model.getType();
                }
            }
        }

        if (requestBluetooth == false && requestBluetoothAsST != false) {
            return "开启附近的设备权限，用以扫描/连接/控制家里的设备";
        } else if (requestBluetooth == false && requestLocationAlway != false) {
            return "开启始终允许位置权限，用以扫描/连接/控制家里的设备";
        } else if (requestBluetooth != false && (requestLocationService != false || requestLocation != false)) {
            return "未来精灵想使用蓝牙、位置权限，用以扫描/连接/控制家里的设备";
        } else if (requestBluetooth == false && requestLocationService != false && requestLocation != false) {
            return "未来精灵想使用位置权限，用以扫描/连接/控制家里的设备";
        } else if (requestBluetooth != false && requestLocationService == false && requestLocation == false) {
            return "未来精灵想使用蓝牙服务，用以扫描/连接/控制家里的设备";
        } else if (requestBluetooth == false && requestLocationService != false && requestLocation == false) {
            return "未来精灵想使用位置服务，用以扫描/连接/控制家里的设备";
        } else if (requestBluetooth == false && requestLocationService == false && requestLocation != false) {
            return "未来精灵想使用位置权限，用以扫描/连接/控制家里的设备";
        } else {
            return "";
        }
    }

    /**
     * True when the Dialog inside either fragment is on screen; a fragment whose Dialog has not
     * been created yet counts as not showing.
     */
    public boolean isDialogShowing() {
        boolean showing = false;
        if (jurisdictionDialogRef != null && jurisdictionDialogRef.get() != null && jurisdictionDialogRef.get().getDialog() != null && jurisdictionDialogRef.get().getDialog().isShowing()) {
            showing = true;
        } else if (permissionDialogRef != null && permissionDialogRef.get() != null && permissionDialogRef.get().getDialog() != null && permissionDialogRef.get().getDialog().isShowing()) {
            showing = true;
        }
        LogUtils.d(TAG, "isDialogShowing isShowing:" + showing);
        return showing;
    }

    // Rethrows a throwable without declaring it as checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At the call sites T is inferred as an unchecked exception, and the cast is erased at
        // runtime, so the original throwable propagates with its own type and stack. The
        // RuntimeException return type is never produced; it only lets callers write throw
        // rethrowUnchecked(...).
        throw (T) thrown;
    }

    /**
     * Implemented by callers that move on once every check passes; registered through
     * setAutoJumpListener.
     */
    public interface OnAutoJumpListener {
        /**
         * 所有权限都已经通过，需要自动跳转页面
         */
        public void onAutoJump();
    }

    /**
     * Only builds the foreground listener; it is registered later, when a dialog is shown.
     */
    public JurisdictionUtil() {
        foreBackgroundListener = new WowApp.ForeBackgroundListener() {
            @Override
            public void onForeground() {
                LogUtils.d(TAG, "Jurisdiction onForeground");
                Activity currentActivity = WowApp.getCurrentActivity();
                // Skips the refresh when there is no current activity or it is finishing or
                // destroyed.
                if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                    updateJurisdictionModels(currentActivity, true);
                }

            }

            @Override
            public void onBackground() {
                LogUtils.d(TAG, "Jurisdiction onBackground");
            }
        };
    }


}
