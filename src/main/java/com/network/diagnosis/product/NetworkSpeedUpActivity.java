/*
 * A settings screen with two switches that mirror NetworkConfigCenter flags. Each switch is set
 * from the current flag through its getter, and toggling it writes the new state back through the
 * matching setter. The second switch's row is made visible only when RemoteConfig enables it;
 * otherwise it keeps the visibility given in the layout.
 */
package com.network.diagnosis.product;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.ability.localization.Localization;
import com.network.diagnosis.util.RemoteConfig;
import com.taobao.networkdiagnosis.R;
import com.taobao.tao.BaseActivity;

public class NetworkSpeedUpActivity extends BaseActivity {

    private Switch multiPathSwitch;
    private Switch quicSwitch;
    private RelativeLayout quicLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.network_speed_up);
        getSupportActionBar().setTitle(Localization.s(R.string.taobao_app_1012_1_14010));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.nd_white));

        multiPathSwitch = (Switch) findViewById(R.id.switch_settings_multi_path);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back.
        multiPathSwitch.setChecked(NetworkConfigCenter.L());
        multiPathSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                NetworkConfigCenter.F0(isChecked);
            }
        });

        quicLayout = (RelativeLayout) findViewById(R.id.layout_settings_multi_quic);
        // Only ever turns the row on; when the remote setting is off, the layout's own visibility
        // is kept.
        if (RemoteConfig.isQuicSettingEnabled()) {
            quicLayout.setVisibility(View.VISIBLE);
        }

        quicSwitch = (Switch) findViewById(R.id.switch_settings_multi_quic);
        // Initialized from G() before the listener is attached, so only user toggles reach A0.
        quicSwitch.setChecked(NetworkConfigCenter.G());
        quicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                NetworkConfigCenter.A0(isChecked);
            }
        });
    }
}
