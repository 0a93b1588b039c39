/*
 * Starts a scan and binds the caller's ScanCallBack to a session id in ScanSessionManager, so the
 * component doing the scan can report back through it. A scan runs either in a transparent
 * activity or in a foreground service, carrying the session id and an NFC flag as intent extras.
 * The choice comes from the "scan_backflow"/"useScanActivity" config value, or from demo-app mode.
 * The config default is true unless the glass manufacturer string equals one specific value.
 * alipayScan makes its own session id, while alipayScanV2 takes the caller's id and wake text.
 * preLoad copies the native libraries on a pool thread.
 */
package com.alipay.InnerScanApi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.log.Log;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.ThreadManager;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ScanApi {
    private static final String TAG = "ScanApi";

    /**
     * 识别返回多个码
     */
    public static final int SCAN_PROCESS_RECOGNIZE_MULTICODE = 1001;

    /**
     * 指识别到无法识别的码
     */
    public static final int SCAN_PROCESS_FINGER_INVALIDCODE = 1002;

    /**
     * 蓝牙通知到手机事件
     */
    public static final int SCAN_PROCESS_BLE_FOUND = 4;

    /**
     * NFC 唤醒关键词
     */
    private static final List<String> NFC_KEYWORDS = Arrays.asList("设备", "蓝环", "碰一下", "碰设备");

    /**
     * 事件回调
     */
    public interface ScanCallBack {
        /**
         * 扫码成功
         * @param scanResult 扫码结果
         */
        void onScanResult(ScanResult scanResult);

        /**
         * 扫码间隔过程
         */
        void onScanProcess(int type, String msg);

        /**
         * 扫码失败
         */
        void onScanFailed(int code, String msg);

        /**
         * 扫码取消
         */
        void onScanCancel();

    }

    /**
     * 启动一次扫码，扫码的结果通过回调返回
     * 业务的回调与本次扫码的session绑定
     *
     * @param context 上下文
     * @param callBack 回调
     */
    public static void alipayScan(Context context, ScanCallBack callBack) {
        Random randomNumber = new Random();
        // Session id is the current millis with a random 0..999 appended and no separator, e.g.
        // millis 1234 and random 56 give "123456".
        String session = "" + System.currentTimeMillis() + randomNumber.nextInt(1000);
        // Registered before launching, so the session already maps to a callback when the started
        // component looks it up.
        ScanSessionManager.getInstance().setScanCallBack(session, callBack);
        // Takes the activity route when the config value is true or the app runs in demo mode; the
        // default passed to getConfig is true for every manufacturer except the one named literal.
        if (GlobalConfig.getInstance().getConfig("scan_backflow", "useScanActivity", !TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark")) || BizLocalConfig.getInstance().isGlassDemoApp()) {
            //打开透明页面扫码
            Intent intent = new Intent(context, GlassesTransparentActivity.class);
            intent.putExtra("session", session);
            intent.putExtra("isStartNFC", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity resolves, failure code 1014 is reported through the callback instead
            // of throwing.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                try{
                    context.startActivity(intent);
                    ScanSessionManager.getInstance().setScanCallBack(session, callBack);
                }catch (Exception e) {
                    Log.e(TAG, "GlassesTransparentActivity start activity error", e);
                    callBack.onScanFailed(1014, "启动扫码失败");
                }
            } else {
                Log.e(TAG, "GlassesTransparentActivity resolveActivity error");
                callBack.onScanFailed(1014, "启动扫码失败");
            }
        } else {
            //启动前台服务扫码
            Intent intent = new Intent(context, Glass2PayScanService.class);
            intent.putExtra("session", session);
            intent.putExtra("isStartNFC", false);
            intent.setAction("START_SCAN");
            // Unlike the activity route, nothing here is caught, so an exception from
            // startForegroundService reaches the caller.
            context.startForegroundService(intent);
            ScanSessionManager.getInstance().setScanCallBack(session, callBack);
        }
    }

    /**
     *  启动一次扫码，扫码的结果通过回调返回
     * @param context 上下文
     * @param session 会话ID
     * @param feature 唤醒文本
     * @param gcallback 回调
     * @param callBack 业务的回调，与本次扫码的session绑定
     */
    public static void alipayScanV2(Context context, String session, String feature, GlassSDKCallback gcallback, ScanCallBack callBack) {
        Log.i(TAG, "alipayScanV2 session=" + session);
        // The NFC flag is set when the wake text contains any keyword as a substring, e.g. "碰一下支付"
        // contains "碰一下" and gives true; null or empty text gives false.
        boolean isStartNFC = !TextUtils.isEmpty(feature) && NFC_KEYWORDS.stream().anyMatch(keyword -> feature.contains(keyword));
        // Same routing as alipayScan, but here the callback is registered only after a successful
        // launch, so on a failed start the session gets no callback.
        if (GlobalConfig.getInstance().getConfig("scan_backflow", "useScanActivity", !TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark")) || BizLocalConfig.getInstance().isGlassDemoApp()) {
            //打开透明页面扫码
            Intent intent = new Intent(context, GlassesTransparentActivity.class);
            intent.putExtra("session", session);
            intent.putExtra("isStartNFC", isStartNFC);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                try{
                    context.startActivity(intent);
                    ScanSessionManager.getInstance().setScanCallBack(session, callBack);
                }catch (Exception e) {
                    Log.e(TAG, "GlassesTransparentActivity start activity error", e);
                    callBack.onScanFailed(1014, "启动扫码失败");
                }
            } else {
                Log.e(TAG, "GlassesTransparentActivity resolveActivity error");
                callBack.onScanFailed(1014, "启动扫码失败");
            }
        } else {
            //启动前台服务扫码
            Intent intent = new Intent(context, Glass2PayScanService.class);
            intent.putExtra("session", session);
            intent.putExtra("isStartNFC", isStartNFC);
            intent.setAction("START_SCAN");
            context.startForegroundService(intent);
            ScanSessionManager.getInstance().setScanCallBack(session, callBack);
        }
    }

    /**
     * Copies only the native libraries, not the models; it runs on a pool thread and catches
     * Throwable, so a failure is logged and never reaches the caller.
     */
    public static void preLoad(Context context) {
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    QnnLoadUtil.copyQnnSo(context);
                } catch (Throwable throwable) {
                    Log.w(TAG, throwable);
                }
            }
        });
    }
}
