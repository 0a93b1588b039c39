/*
 * Decides on a background task whether the device is foldable and keeps the answer in volatile
 * static flags. init starts an AsyncTask running initFoldPhoneConfig, which reads the optional
 * JSON config and matches the device model against a configured plus built-in list. When the model
 * does not match, it falls back to vendor-specific system checks. isFoldPhone() and
 * getFoldPhoneInfo() only read the flags, so until the task finishes they report the defaults,
 * false and 0.
 */
package com.alipay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.scan.util.BQCSystemUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 折叠屏检测
 */
public class FoldPhoneUtils {

    public static final String TAG = "FoldPhoneUtils";

    /**
     * Joins the four flags with underscores; "true_false_true_12" means checking was enabled, the
     * system query ran, found no foldable, and the whole check took 12 ms.
     */
    @NonNull
    public static String getFoldPhoneInfo() {
        // enableCheckFoldPhone_isFoldPhone_isCheckByInterface_checkFoldPhoneCostTime , 上报字段格式
        return enableCheckFoldPhone + "_" + isFoldPhone + "_" + isCheckByInterface + "_" + initCostTime;
    }

    public static final String KEY_SCAN_FOLD_PHONE_LIST = "key_scan_fold_phone_list";

    @NonNull
    private static List<String> getFoldPhoneList(@Nullable String jsonStr) {
        List<String> foldPhoneList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String deviceModelList = jsonObject.optString("device_model_list");
                if (!TextUtils.isEmpty(deviceModelList)) {
                    //格式为“A,B,C”
                    String[] deviceModelArray = deviceModelList.split(",");
                    if (deviceModelArray != null && deviceModelArray.length > 0) {
                        foldPhoneList.addAll(Arrays.asList(deviceModelArray));
                    }
                }
            }
        } catch (Throwable e) {
            MPaasLogger.e(TAG, "getFoldPhoneList json exception: ", e.getMessage());
        }

        //本地默认名单
        foldPhoneList.add("V2178A");
        foldPhoneList.add("TAH-AN00");
        foldPhoneList.add("TET-AN00");
        foldPhoneList.add("TAH-N29");
        foldPhoneList.add("TAH-AN00m");
        foldPhoneList.add("TAH-N29m");
        foldPhoneList.add("TET-AL00");
        foldPhoneList.add("TET-AN10");
        foldPhoneList.add("TET-AN50");
        return foldPhoneList;
    }

    @SuppressLint("StaticFieldLeak")
    public static void init(final Context context, @Nullable final String configStr) {
        // Each call starts a new task; the result reaches callers only through the static flags
        // once the task completes.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                initFoldPhoneConfig(context, configStr);
                return null;
            }
        }.execute();
    }

    /**
     * A non-empty config enables checking unless "support_check" equals "no" ignoring case; a
     * missing key yields an empty string and so enables it. Invalid JSON is only logged, leaving
     * enableCheckFoldPhone at its prior value, false on a first run, so detection is skipped.
     */
    private static void initFoldPhoneConfig(Context context, @Nullable String configStr) {
        MPaasLogger.d(TAG, "initFoldPhoneConfig: ", configStr);

        long startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(configStr)) {
            try {
                JSONObject jsonObject = new JSONObject(configStr);
                String supportCheck = jsonObject.optString("support_check");
                enableCheckFoldPhone = !"no".equalsIgnoreCase(supportCheck);
            } catch (Throwable e) {
                MPaasLogger.e(TAG, "initFoldPhoneConfig support_check json exception: ", e.getMessage());
            }
        } else {
            //无配置时默认开启检测
            enableCheckFoldPhone = true;
        }
            
        if(enableCheckFoldPhone){
            try{
                // The model list is consulted first; the system query runs only when the model did
                // not match.
                List<String> foldPhoneList = getFoldPhoneList(configStr);
                if(foldPhoneList.contains(Build.getMODEL())){
                    isFoldPhone = true;
                    MPaasLogger.d(TAG, "in fold phone list");
                }

                if(!isFoldPhone){//判断是否折叠屏,走厂商接口
                    isFoldPhone = isFoldPhoneByInterface(context);
                    // This flag records that the system-query path ran, not what it found.
                    isCheckByInterface = true;
                    MPaasLogger.d(TAG, "is fold phone by interface");
                }
                long endTime = System.currentTimeMillis();
                // initCostTime covers both lookups and is set only when they finish without
                // throwing; when checking is disabled it keeps its prior value.
                initCostTime = endTime - startTime;
            } catch(Throwable e){
                MPaasLogger.e(TAG, "check error: ", e.getMessage());
            }
        }
        MPaasLogger.d(TAG, "enableCheckFoldPhone: ", enableCheckFoldPhone,
                    ", isFoldPhone: ", isFoldPhone, ", initCostTime: ", initCostTime);
    }

    /**
     * Written by the background task and read from other threads; volatile makes each write
     * visible, but the four flags are not updated together as one unit.
     */
    public static volatile boolean enableCheckFoldPhone;

    public static volatile boolean isFoldPhone;

    public static volatile boolean isCheckByInterface;

    public static volatile long initCostTime;

    /**
     * Reports false whenever checking is disabled, whatever isFoldPhone holds.
     */
    public static boolean isFoldPhone() {
        return enableCheckFoldPhone ? isFoldPhone : false;
    }

    /**
     * Only the first branch whose device check matches runs, and any reflection or lookup failure
     * is caught and yields false. The two PackageManager branches need a non-null context; with
     * null they fall through to the later else-if checks.
     */
    private static boolean isFoldPhoneByInterface(Context context) {
        try {
            if (ScanDeviceProperty.isVivoDevice()) {//VIVO 折叠屏相关接口
                Class<?> vivoClass = Class.forName("android.util.FtDeviceInfo");
                Method method = vivoClass.getMethod("getDeviceType");
                if(method != null){
                    // getDeviceType is invoked as a static method with a null receiver; only a
                    // String equal to "foldable", ignoring case, counts.
                    Object o = method.invoke(null);
                    if(o instanceof String){
                        String deviceType = (String)o;
                        MPaasLogger.d(TAG, "deviceType: ", deviceType);
                        if("foldable".equalsIgnoreCase(deviceType)){
                            return true;
                        }
                    }
                }            
            }else if(ScanDeviceProperty.isXiaomiDevice()){//小米折叠屏相关接口
                String multiDisplayType = BQCSystemUtil.reflectSystemProperties("persist.sys.muiltdisplay_type");
                MPaasLogger.d(TAG, "muiltdisplay_type: ", multiDisplayType);
                // The property is compared as a string, so a null or any other value gives false.
                if("2".equalsIgnoreCase(multiDisplayType)){
                    return true;
                }
            }else if(ScanDeviceProperty.isHuaweiDevice() && context!=null){//华为折叠屏相关接口
                PackageManager pm = context.getPackageManager();
                if (pm!=null && pm.hasSystemFeature("com.huawei.hardware.sensor.posture")) {
                    MPaasLogger.d(TAG, "com.huawei.hardware.sensor.posture: true");
                    return true;
                }
            }else if(ScanDeviceProperty.isOppo()){//OPPO折叠屏相关接口
                Class<?> configClazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
                Method getInstanceMethod = configClazz.getMethod("getInstance");
                // The manager comes from its static getInstance, then hasFeature is called on it
                // with the feature name; a non-Boolean result leaves isFold false.
                Object configManager = getInstanceMethod.invoke(null);// 得到OplusFeatureConfigManager实例
                Method hasFeatureMethod = configClazz.getDeclaredMethod("hasFeature", new Class[]{String.class});
                Object value = hasFeatureMethod.invoke(configManager, new Object[]{"oplus.hardware.type.fold"});
                boolean isFold = false;
                if(value instanceof Boolean){
                    isFold = (Boolean)value;
                }
                MPaasLogger.d(TAG, "com.oplus.content.OplusFeatureConfigManager: ", isFold);
                return isFold;
            }else if(ScanDeviceProperty.isHonor() && context!=null){//荣耀折叠屏相关接口
                PackageManager pm = context.getPackageManager();
                if (pm!=null && pm.hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                    MPaasLogger.d(TAG, "com.hihonor.hardware.sensor.posture: true");
                    return true;
                }
            }
        } catch (Throwable e) {
            MPaasLogger.e(TAG, "isFoldPhoneByInterface exception: ", e.getMessage());
        }

        return false;
    }
}
