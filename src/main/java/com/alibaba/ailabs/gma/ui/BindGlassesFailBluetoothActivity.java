/*
 * Shows the bind-failure page for a Bluetooth problem, with a button that opens the system
 * Bluetooth settings. It also fills in the device name: it looks up the MAC address passed in the
 * "device_mac_address" intent extra in the SDK's device cache, and falls back to a default string.
 * While the page is visible, onResume cancels the pending exact alarm. When the page is destroyed,
 * a new alarm is scheduled 3 s later, but only if the shared ScanDeviceHelper has no scan result
 * listener. Any exception during setup is logged and swallowed, so the page may end up only partly
 * wired.
 */
package com.alibaba.ailabs.gma.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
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

public class BindGlassesFailBluetoothActivity extends BaseActivity {

    private static final String TAG = "GMA.BindGlassesFailBluetoothActivity";

    /**
     * Clips the view to a rounded rectangle, with radius in pixels; the outline reads the view's
     * current width and height each time the framework asks, so it follows later resizes.
     */
    private void setRoundCorner(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping to the outline, the rounded shape would not trim the drawn content.
        view.setClipToOutline(true);
    }

    @Nullable
    @Override
    public Map<String, String> extraPageParams() {
        return new HashMap<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bind_glasses_fail_bluetooth;
    }


    @SuppressLint("MissingPermission")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        try {
            // Must run after the layout is set, since every findViewById below relies on it; a
            // failure anywhere jumps to the catch and skips the remaining steps.
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#F2F2F7"));

            findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);

            TextView tvBluetoothSettings = findViewById(R.id.tv_bluetooth_settings);
            tvBluetoothSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(TAG, "blue settings click");
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS); // 直接跳转到蓝牙设置页面
                    startActivity(intent);
                }
            });

            ImageView iv_setting = findViewById(R.id.iv_setting);
            // 8 dp is converted to pixels, so the corner radius scales with screen density.
            setRoundCorner(iv_setting, GmaUtils.dp2px(this, 8));

            String deviceMacAddress = getIntent().getStringExtra("device_mac_address");
            // Default shown when the extra is missing or empty, or when the device is not in the
            // cache.
            String deviceName = getString(R.string.gma_bind_fail_device_name_default);
            if (deviceMacAddress != null && !TextUtils.isEmpty(deviceMacAddress)) {
                // Reads only the SDK's cache and starts no scan, so an uncached device keeps the
                // default name.
                BluetoothDeviceWrapper gmaBluetoothDevice = GmaBluetoothManager.getCachedDevice(deviceMacAddress);
                if (gmaBluetoothDevice != null) {
                    deviceName = gmaBluetoothDevice.getName();
                    LogUtils.d(TAG, "deviceName:" + deviceName);
                } else {
                    LogUtils.d(TAG, "gmaBluetoothDevice is null");
                }
            }
            LogUtils.d(TAG, "mac:" + deviceMacAddress + ", name:" + deviceName);
            TextView tvMyDevice = findViewById(R.id.tv_my_device);
            // If the cached device reports a null or empty name, the text already in the layout is
            // left as it is.
            if (deviceName != null && !TextUtils.isEmpty(deviceName)) {
                tvMyDevice.setText(deviceName);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "initView error:" + e.getMessage());
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(TAG, "onNewIntent");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels any pending exact alarm each time the page comes to the foreground.
        GmaUtils.cancelExactAlarm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The follow-up alarm is set for now + 3000 ms; for example, destroyed at t ms, it is due
        // at t + 3000 ms.
        if (!ScanDeviceHelper.getInstance(WowApp.getApplication()).hasScanResultListener()) {
            GmaUtils.scheduleExactAlarm(System.currentTimeMillis()+3000, false);
        }
        // The connect-device bean is cleared whether or not the alarm was scheduled.
        ScanDeviceHelper.getInstance(WowApp.getApplication()).clearConnectDeviceBean();
     }
}
