package com.alibaba.wow.webview;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.webview.keyevent.WebKeyEventServiceImpl;
import com.alibaba.wow.webview.ui.WowTMSFragmentCreator;

/**
 * 通用 H5 容器页面 (Themis): route /wow/themis, every http/https url that is not forced onto the
 * system WebView. The router hands the page address in the "url" extra.
 */
@Route(path = "/wow/themis")
public class WowThemisActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String url = getIntent() == null ? null : getIntent().getStringExtra(WowTMSFragmentCreator.KEY_URL);
        // With no url the activity stays open on an empty container, as the WebView page does.
        if (savedInstanceState != null || StringUtils.isEmpty(url)) {
            return;
        }
        Fragment fragment = WowTMSFragmentCreator.INSTANCE.createFragment(url);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /** The page's key interceptors (e.g. VolumeChange) see each key first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return WebKeyEventServiceImpl.dispatchKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
