/*
 * Shows the general bind-failure page, which carries three clickable instruction spans and one
 * styled device name. The spans open the top-level system settings, this app's details page and
 * the Bluetooth settings screen respectively. The device name comes from the SDK cache entry for
 * the "device_mac_address" extra, falling back to a default string, and is formatted into the last
 * instruction line. In its lifecycle the page cancels the exact alarm when resumed; on destroy it
 * schedules the alarm 3 s ahead if there is no scan result listener, and then clears the
 * connect-device bean. Setup exceptions are logged and stop the remaining steps.
 */
package com.alibaba.ailabs.gma.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothManager;
import com.alibaba.wow.baselibrary.base.BaseActivity;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class BindGlassesFailNormalActivity extends BaseActivity {

    private static final String TAG = "GMA.BindGlassesFailNormalActivity";

    @Nullable
    @Override
    public Map<String, String> extraPageParams() {
        return new HashMap<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bind_glasses_fail_normal;
    }


    @SuppressLint("MissingPermission")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        try {
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#F2F2F7"));

            findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);

            // 网络设置
            String substringNetworkSettings = getString(R.string.gma_bind_fail_step_settings);
            TextView tvNetworkSetting = findViewById(R.id.tv_network_setting);
            String networkStep1Content1 = getString(R.string.gma_bind_fail_normal_step1_content1);
            // Colours from the first "settings" occurrence to the end of the sentence and routes
            // clicks to the system settings page.
            GmaUtils.setSpannableText(this, networkStep1Content1, tvNetworkSetting, networkStep1Content1.indexOf(substringNetworkSettings), networkStep1Content1.length(), "#4e9ef8",
                    () -> onNetworkSettingsClicked());
            // 应用设置
            String substringAppSettings = getString(R.string.gma_bind_fail_step_settings);
            TextView tvAppSetting = findViewById(R.id.tv_app_settings);
            String networkStep1Content2 = getString(R.string.gma_bind_fail_normal_step1_content2);
            // Same span rule as above, applied to the second line of step one; clicks open the app
            // details page.
            GmaUtils.setSpannableText(this, networkStep1Content2, tvAppSetting, networkStep1Content2.indexOf(substringAppSettings), networkStep1Content2.length(), "#4e9ef8",
                    () -> onAppSettingsClicked());
            // 蓝牙设置
            String substringBluetoothSettings = getString(R.string.gma_bind_fail_step_settings);
            TextView tvBluetoothSettings = findViewById(R.id.tv_bluetooth_settings);
            String networkStep2Content1 = getString(R.string.gma_bind_fail_normal_step2_content1);
            // The span on the step-two line leads to the Bluetooth settings screen.
            GmaUtils.setSpannableText(this, networkStep2Content1, tvBluetoothSettings, networkStep2Content1.indexOf(substringBluetoothSettings), networkStep2Content1.length(), "#4e9ef8",
                    () -> onBluetoothSettingsClicked());

            // 设置设备名
            String deviceMacAddress = getIntent().getStringExtra("device_mac_address");
            // Kept when there is no MAC extra or no cached device, so the format below always
            // receives a name.
            String deviceName = getString(R.string.gma_bind_fail_device_name_default);
            if (deviceMacAddress != null && !TextUtils.isEmpty(deviceMacAddress)) {
                // Only the SDK cache is consulted; no scan is triggered here.
                BluetoothDeviceWrapper gmaBluetoothDevice = GmaBluetoothManager.getCachedDevice(deviceMacAddress);
                if (gmaBluetoothDevice != null) {
                    deviceName = gmaBluetoothDevice.getName();
                    LogUtils.d(TAG, "deviceName:" + deviceName);
                } else {
                    LogUtils.d(TAG, "gmaBluetoothDevice is null");
                }
            }
            TextView tvDeviceName = findViewById(R.id.tv_device_name);
            // The name is substituted into the format string, then located with indexOf so the
            // styling starts there; for example, if the formatted text is 30 characters and the
            // name begins at 18, characters 18 to 29 get #1f1f1f.
            String networkStep2Content2 = getString(R.string.gma_bind_fail_normal_step2_content2, deviceName);
            // A null click action is passed, so this span gets colour but no handler from this
            // class.
            GmaUtils.setSpannableText(this, networkStep2Content2, tvDeviceName, networkStep2Content2.indexOf(deviceName), networkStep2Content2.length(), "#1f1f1f", null);
        } catch (Exception e) {
            LogUtils.d(TAG, "initView error:" + e.getMessage());
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * 点击网络连接设置
     */
    private void onNetworkSettingsClicked() {
        LogUtils.d(TAG, "network settings spannableString click");
        openSystemSettings();
    }

    /**
     * 点击app设置
     */
    private void onAppSettingsClicked() {
        LogUtils.d(TAG, "app settings spannableString click");
        openAppDetailsSettings();// 点击进设置页面
    }

    /**
     * 点击蓝牙连接设置
     */
    private void onBluetoothSettingsClicked() {
        LogUtils.d(TAG, "blue settings spannableString click");
        // Opens the system Bluetooth settings screen directly.
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS); // 直接跳转到蓝牙设置页面
        startActivity(intent);
    }

    private void openAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URI names this app's package so the details page shown is its own.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 300); // 直接跳转到应用详情页
    }

    /**
     * 打开系统设置
     */
    private void openSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS); // 直接跳转到系统设置页面
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any pending exact alarm is cancelled while the page is visible.
        GmaUtils.cancelExactAlarm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Schedules the alarm for now + 3000 ms when the shared ScanDeviceHelper has no scan
        // result listener.
        if (!ScanDeviceHelper.getInstance(WowApp.getApplication()).hasScanResultListener()) {
            GmaUtils.scheduleExactAlarm(System.currentTimeMillis()+3000, false);
        }
        // Always clears the connect-device bean, even when no alarm is scheduled.
        ScanDeviceHelper.getInstance(WowApp.getApplication()).clearConnectDeviceBean();
     }
}
