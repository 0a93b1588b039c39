/*
 * Shows the bind-failure page for a network problem as two instruction lines, each carrying a
 * clickable coloured span. The first span opens the top-level system settings and the second opens
 * this app's details page. Each span starts where the shared "settings" string first occurs in its
 * sentence and runs to the sentence's end. The alarm handling matches the other failure pages: it
 * is cancelled in onResume, and in onDestroy it is rescheduled 3 s ahead when no scan result
 * listener is registered, after which the connect-device bean is cleared.
 */
package com.alibaba.ailabs.gma.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.wow.baselibrary.base.BaseActivity;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class BindGlassesFailNetworkActivity extends BaseActivity {

    private static final String TAG = "GMA.BindGlassesFailNetworkActivity";

    @Nullable
    @Override
    public Map<String, String> extraPageParams() {
        return new HashMap<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bind_glasses_fail_network;
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        try {
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#F2F2F7"));

            findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);

            // 网络设置
            String substringNetworkSettings = getString(R.string.gma_bind_fail_step_settings);
            TextView tvNetworkSetting = findViewById(R.id.tv_network_setting);
            String networkStep1 = getString(R.string.gma_bind_fail_network_step1_content);
            // The span runs from indexOf(substring) to the full length; for example, in a
            // 20-character sentence where the substring starts at 14, characters 14 to 19 are
            // coloured and call onNetworkSettingsClicked.
            GmaUtils.setSpannableText(this, networkStep1, tvNetworkSetting, networkStep1.indexOf(substringNetworkSettings), networkStep1.length(), "#4e9ef8",
                    () -> onNetworkSettingsClicked());

            // 蓝牙设置
            String substringBluetoothSettings = getString(R.string.gma_bind_fail_step_settings);
            TextView tvBluetoothSettings = findViewById(R.id.tv_bluetooth_settings);
            String networkStep2 = getString(R.string.gma_bind_fail_network_step2_content1);
            GmaUtils.setSpannableText(this, networkStep2, tvBluetoothSettings, networkStep2.indexOf(substringBluetoothSettings), networkStep2.length(), "#4e9ef8",
                    () -> onBluetoothSettingsClicked());
        } catch (Exception e) {
            // Only the exception message is logged, so a failure in the first span also leaves the
            // second unset.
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
     * 点击蓝牙连接设置
     */
    private void onBluetoothSettingsClicked() {
        LogUtils.d(TAG, "blue settings spannableString click");
        // Goes to this app's details page, not the Bluetooth settings screen.
        openAppDetailsSettings();// 点击进设置页面
    }

    private void openAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "package:<this package name>" URI selects which app's details page opens.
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
        // Cancels any pending exact alarm whenever the page is in the foreground.
        GmaUtils.cancelExactAlarm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reschedules the alarm for now + 3000 ms, but only when nobody is listening for scan
        // results.
        if (!ScanDeviceHelper.getInstance(WowApp.getApplication()).hasScanResultListener()) {
            GmaUtils.scheduleExactAlarm(System.currentTimeMillis()+3000, false);
        }
        // Runs on every destroy, whether or not an alarm was set.
        ScanDeviceHelper.getInstance(WowApp.getApplication()).clearConnectDeviceBean();
     }
}
