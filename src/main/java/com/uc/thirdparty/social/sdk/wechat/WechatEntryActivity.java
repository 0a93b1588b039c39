/*
 * Passes each intent WeChat delivers, on creation and on a new intent, to
 * WechatUtils.handleIntent, then closes.
 */
package com.uc.thirdparty.social.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 微信回调页面（在清单中以 {applicationId}.wxapi.WXEntryActivity 的别名注册），把响应交给
 * {@link WechatUtils#handleIntent(Intent)} 后关闭
 */
public class WechatEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatUtils.handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent, not the one that created the
        // activity.
        setIntent(intent);
        WechatUtils.handleIntent(intent);
        finish();
    }
}
