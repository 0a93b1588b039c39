/*
 * Page that shows update detail text passed in through the launching intent, with a back button
 * that closes it.
 */
package com.alibaba.ailabs.gma.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.wow.baselibrary.base.BaseActivity;
import com.alibaba.wow.baseutil.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ForceUpdateDetailActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_force_update_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The launcher supplies the text under the "update_detail" extra; it may be absent.
        String detailContent = intent.getStringExtra("update_detail");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView contentView = findViewById(R.id.tv_content);
        // When the extra is null or empty, the text view keeps whatever the layout defines.
        if (!StringUtils.isEmpty(detailContent)) {
            contentView.setText(detailContent);
        }
    }

    /**
     * Adds no extra page parameters; a new empty map is returned on each call.
     */
    @Nullable
    @Override
    public Map<String, String> extraPageParams() {
        return new HashMap<>();
    }
}
