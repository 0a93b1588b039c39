/*
 * Test hook driven by broadcasts: it turns received intents into frame-saving settings, a scan
 * start or stop, or a simulated clip broadcast. initMockTestReceiver must run first to supply the
 * activity, context and run mode that onReceive reads. The receiver is registered on the
 * application context only on the first init call in the process; later calls just replace those
 * fields. unInitTestReceiver clears the activity and restores activity mode, but the receiver
 * stays registered.
 */
package com.alipay.InnerScanApi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alipay.InnerBleApi.ScanDeviceBleManagerV2;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.glass.log.Log;
import com.alipay.util.LocalLogUtils;

import java.util.Map;

/**
 * 测试辅助工具类
 */
public class MockTestReceiver extends BroadcastReceiver {
    private static final String TAG = "MockTestReceiver";

    /**
     * These four actions make up the registered filter. The first three are handled as
     * alternatives, and ACTION_MOCK_CLIP is checked on its own.
     */
    public static final String ACTION_MOCK_TESTRECEIVER = "com.alipay.glasssdk.scancode.ACTION_MOCK_TEST";
    public static final String ACTION_START_SCANPAY_TESTRECEIVER = "com.alipay.glasssdk.scancode.ACTION_START_SCAN_PAY";
    public static final String ACTION_STOP_SCANPAY_TESTRECEIVER = "com.alipay.glasssdk.scancode.ACTION_STOP_SCAN_PAY";

    public static final String ACTION_MOCK_CLIP = "com.alipay.glasssdk.scandevice.ACTION_MOCK_CLIP";
    /**
     * Extra keys that onReceive reads from each intent.
     */
    public static final String MOCKSAVE_COUNT = "save_count";
    public static final String MOCKSAVE_INTERVAL = "save_interval";
    public static final String MOCKSAVE_LIGHT_CODE = "lightCode";
    public static final String MOCKSAVE_FRAMETYPE = "save_type";

    /**
     * The run mode decides where save settings go: to the current activity or to the scan service.
     */
    public static final int MODE_ACTIVITY = 1;
    public static final int MODE_SERVICE = 2;

    private int mRunMode = MODE_ACTIVITY;

    /**
     * Guards registration so that repeated init calls do not register the receiver again; nothing
     * in this class resets it.
     */
    private static boolean sIsInit = false;
    private static MockTestReceiver sMockTestReceiver;
    private Activity mActivity = null;
    private Context mContext = null;

    /**
     * Uses activity mode by default.
     */
    public void initMockTestReceiver(Activity activity, Context context) {
        initMockTestReceiver(activity, context, MODE_ACTIVITY);
    }

    public void initMockTestReceiver(Activity activity, Context context, int runMode) {
        mActivity = activity;
        mContext = context;
        mRunMode = runMode;
        if (!sIsInit) {
            sIsInit = true;
            IntentFilter intentFilter = new IntentFilter();
            PrivacyAdditionalProxy.addAction(intentFilter, ACTION_MOCK_TESTRECEIVER);
            PrivacyAdditionalProxy.addAction(intentFilter, ACTION_START_SCANPAY_TESTRECEIVER);
            PrivacyAdditionalProxy.addAction(intentFilter, ACTION_STOP_SCANPAY_TESTRECEIVER);
            PrivacyAdditionalProxy.addAction(intentFilter, ACTION_MOCK_CLIP);
            // Passing DUMP as the broadcast permission means only senders that hold DUMP reach
            // this receiver. The return value is a matching sticky intent or null.
            Intent intentResult = context.getApplicationContext().registerReceiver(this, intentFilter, android.Manifest.permission.DUMP, null);
            Log.i(TAG, "initMockTestReceiver - intentResult=" + intentResult + ", runMode=" + runMode);
        }
    }

    /**
     * Double-checked lazy creation of the shared instance.
     */
    public static MockTestReceiver getInstance() {
        if (sMockTestReceiver == null) {
            synchronized (MockTestReceiver.class) {
                if (sMockTestReceiver == null) {
                    sMockTestReceiver = new MockTestReceiver();
                }
            }
        }
        return sMockTestReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Defaults: one save, an interval of 120, a light code of -1 meaning no clip, and "png"
        // when the frame type is missing or empty.
        int saveCount = intent.getIntExtra(MOCKSAVE_COUNT, 1);
        int saveInterval = intent.getIntExtra(MOCKSAVE_INTERVAL, 120);
        int mockLightCode = intent.getIntExtra(MOCKSAVE_LIGHT_CODE, -1);
        String mockSaveType = intent.getStringExtra(MOCKSAVE_FRAMETYPE);
        if (TextUtils.isEmpty(mockSaveType)) {
            mockSaveType = "png";
        }
        Log.d(TAG, "MockTestReceiver.onReceive() : action=" + action + ", mockSaveType=" + mockSaveType + ", save_count=" + saveCount + ",mockLightCode = " + mockLightCode + ", runMode=" + mRunMode);
        if (TextUtils.equals(action, ACTION_MOCK_TESTRECEIVER)) {
            // In activity mode, settings reach only a GlassesTransparentActivity; any other or
            // null activity is ignored. In service mode they go through the service instance,
            // which may be null.
            if (mRunMode == MODE_ACTIVITY && mActivity != null && mActivity instanceof GlassesTransparentActivity) {
                ((GlassesTransparentActivity) mActivity).setSaveCond(saveCount, saveInterval, mockSaveType);
            } else if (mRunMode == MODE_SERVICE) {
                Glass2PayScanService service = Glass2PayScanService.getInstance();
                if (service != null) {
                    service.setSaveCond(saveCount, saveInterval, mockSaveType);
                }
            }
        } else if (TextUtils.equals(action, ACTION_START_SCANPAY_TESTRECEIVER)) {
            // Starts a scan with the context given at init. The callbacks only log the outcome.
            AlipayGlassSdk.getInstance(mContext).alipayScan(new ScanCallBack() {
                @Override
                public void onScanProcess(int process, String processMsg) {
                }

                @Override
                public void onScanSuccess(AlipayScanResult result) {
                    LocalLogUtils.log(TAG, "alipayScan result: " + result.shopName);
                }

                @Override
                public void onScanFailed(int errorCode, String errorMsg, Map<String, String> extInfo) {
                    LocalLogUtils.log(TAG, "alipayScan onScanFailed called with errorCode: " + errorCode + ", called at " + android.util.Log.getStackTraceString(new Throwable()));
                }
            });
        } else if (TextUtils.equals(action, ACTION_STOP_SCANPAY_TESTRECEIVER)) {
            AlipayGlassSdk.getInstance(mContext).stopScan();
        }

        // This is a separate check, so a clip is simulated only for ACTION_MOCK_CLIP and only when
        // a light code other than -1 was supplied.
        if (TextUtils.equals(action, ACTION_MOCK_CLIP) && mockLightCode != -1) {
            // Prefers the activity as the Bluetooth context and falls back to the stored context.
            Context btContext = mActivity != null ? mActivity : mContext;
            ScanDeviceBleManagerV2.getInstance(btContext).mockClipBroadcast(mockLightCode);
        }
    }

    /**
     * Logs a warning when a different activity is passed, but clears the stored one either way.
     */
    public void unInitTestReceiver(Activity activity) {
        if (activity != null && activity != mActivity) {
            Log.w(TAG, "unInitTestReceiver, activity=" + activity + ",mActivity=" + mActivity);
        }
        mActivity = null;
        mRunMode = MODE_ACTIVITY;
    }
}
