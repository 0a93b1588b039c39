package com.alibaba.wow.flutter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Route /wow/flutter: a full screen Flutter page. The router puts the page url ("url"), its
 * parameters ("url_param") and "background_mode" into the intent.
 */
@Route(path = "/wow/flutter")
public class FlutterBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            FlutterBaseFragment fragment = new FlutterBaseFragment();
            fragment.setArguments(FlutterBaseFragment.arguments(getUrl(getIntent()), getParams(getIntent())));
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }

    @Nullable
    protected static String getUrl(Intent intent) {
        return intent == null ? null : intent.getStringExtra(FlutterBaseFragment.ARG_URL);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static HashMap<String, String> getParams(Intent intent) {
        Serializable params = intent == null ? null : intent.getSerializableExtra(FlutterBaseFragment.ARG_URL_PARAM);
        if (!(params instanceof HashMap)) {
            return null;
        }
        HashMap<String, String> result = new HashMap<>();
        for (Object key : ((HashMap<Object, Object>) params).keySet()) {
            Object value = ((HashMap<Object, Object>) params).get(key);
            result.put(String.valueOf(key), value == null ? null : String.valueOf(value));
        }
        return result;
    }
}
