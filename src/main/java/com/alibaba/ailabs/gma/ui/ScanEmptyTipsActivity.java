/*
 * Help page with a back button and two tip texts. In each text, the part from the "settings" word
 * to the end of the text becomes a clickable span. The first span opens this app's details page in
 * system settings, and the second opens the Bluetooth settings screen. If a text does not contain
 * the word, its span is skipped.
 */
package com.alibaba.ailabs.gma.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.wow.baselibrary.base.BaseActivity;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ScanEmptyTipsActivity extends BaseActivity {
    private static final String TAG = "GMA.ScanEmptyTipsActivity";

    @Nullable
    @Override
    public Map<String, String> extraPageParams() {
        // A new empty map on every call, so this page adds no extra page parameters.
        return new HashMap<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_scan_empty_tips;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        try {
            findViewById(R.id.iv_back).setOnClickListener(v -> {
                onBackClick(v);
            });
            TextView permissionTipsView = findViewById(R.id.tv_blue_permission);
            String step1Content = getString(R.string.gma_scan_empty_tips_step1_content);
            String bts = getString(R.string.gma_bind_fail_step_settings);
            // -1 when the settings word is missing; then the helper is not called and this view is
            // left as inflated.
            int step1Index = step1Content.indexOf(bts);
            // The whole content length is used as the span end, so the span runs from the match to
            // the end of the text, e.g. "Go to Settings to allow" with the match at 6 covers
            // "Settings to allow".
            int step1Length = step1Content.length();
            if (step1Index >= 0) {
                GmaUtils.setClickableSpan(this, step1Content, permissionTipsView, step1Index, step1Length, "#4e9ef8", () -> {
                    onAppSettingsTipsClick();
                });
            }

            TextView settingsTipsView = findViewById(R.id.tv_blue_settings);
            String step3Content = getString(R.string.gma_scan_empty_tips_step3_content);
            int step3Index = step3Content.indexOf(bts);
            int step3Length = step3Content.length();
            if(step3Index >= 0) {
                GmaUtils.setClickableSpan(this, step3Content, settingsTipsView, step3Index, step3Length, "#4e9ef8", () -> {
                    onBluetoothSettingsTipsClick();
                });
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "initView error:" + e.getMessage());
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    public void openBluetoothSetting() {
        LogUtils.i(TAG, "openBluetoothSetting");
        // Opens the system Bluetooth settings screen.
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    private void openAppDetailsSettings() {
        // The action string equals Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
        // "package:" URI built below points it at this app's own entry.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 100);
    }

    private void onAppSettingsTipsClick() {
        LogUtils.d(TAG, "blue permission spannableString click");
        openAppDetailsSettings();
    }

    private void onBluetoothSettingsTipsClick() {
        LogUtils.d(TAG, "blue permission spannableString click");
        openBluetoothSetting();
    }
}
