/*
 * Routed activity that takes a url argument and shows it in a WowWebViewFragment added to
 * R.id.container, and passes each key press to WebKeyEventServiceImpl before default handling.
 */
package com.alibaba.wow.webview;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.webview.keyevent.WebKeyEventServiceImpl;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.webview.ui.fragment.WowWebViewFragment;

/**
 * 通用 WebView 页面 Activity
 */
@Route(path = "/wow/web_view")
public class WowWebViewActivity extends AppCompatActivity {

    @Autowired
    String url;

    private void showFragment(String url) {
        Fragment fragment = WowWebViewFragment.newInstance(url);
        beginTransaction(fragment);
    }

    private void beginTransaction(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(R.id.container, fragment);
        }
        // commitAllowingStateLoss lets the commit go through even after the activity state was
        // saved, accepting that it may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the url check, because it is what fills url from the launch
        // Intent extras.
        OService.inject(this);
        setContentView(R.layout.activity_webview);
        // An empty or missing url leaves the bare layout with no fragment.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would duplicate it.
        if (savedInstanceState == null) {
            showFragment(url);
        }

    }

    /** The page's key interceptors (e.g. VolumeChange) see each key first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return WebKeyEventServiceImpl.dispatchKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
