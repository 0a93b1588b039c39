/*
 * Shows a static blue-light tips page whose back button closes it.
 */
package com.alibaba.ailabs.gma.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.wow.baselibrary.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class BlueLightTipsActivity extends BaseActivity {

    @Nullable
    @Override
    public Map<String, String> extraPageParams() {
        return new HashMap<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_blue_light_tips;
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        // Calls finish directly instead of going through onBackPressed.
        finish();
    }
}
