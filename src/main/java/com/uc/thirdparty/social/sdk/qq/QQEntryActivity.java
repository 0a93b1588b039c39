/*
 * A transparent activity, started with a task name, that runs one QQ login. It looks up the
 * IQQCallback registered under that name and the QQ config. It wraps the callback in a listener
 * that forwards each outcome and then closes the activity, and starts the Tencent login with that
 * listener. onActivityResult routes the login's result back through the same listener.
 */
package com.uc.thirdparty.social.sdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.uc.thirdparty.social.sdk.Constants;
import com.uc.thirdparty.social.sdk.ThirdPartySocialSDK;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig;

/**
 * 透明页面：发起 QQ 登录，把结果交给按任务名注册的 {@link IQQCallback} 后关闭
 */
public class QQEntryActivity extends Activity {

    private static final String SCOPE = "all";

    private IUiListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task name is the extra that QQUtils.startQQEntry puts in.
        String taskName = getIntent().getStringExtra(Constants.KEY_TASKNAME);
        final IQQCallback callback = ThirdPartySocialSDK.getSocialSDKCallback(taskName, IQQCallback.class);
        ThirdpartySDKConfig config = ThirdPartySocialSDK.getThirdpartySDKConfig(ThirdpartyPlatform.QQ);
        // Without a callback or a QQ config the activity closes at once, no login starts, and no
        // callback method is called.
        if (callback == null || config == null) {
            finish();
            return;
        }
        // Wrapping the callback makes every outcome (complete, error or cancel) also finish this
        // activity.
        mListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                callback.onComplete(response);
                finish();
            }

            @Override
            public void onError(UiError uiError) {
                callback.onError(uiError);
                finish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
                finish();
            }
        };
        // The callback gets the activity and listener before the login starts.
        callback.onStart(this, mListener, SCOPE);
        Tencent.createInstance(config.getAppId(), getApplicationContext()).login(this, SCOPE, mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result from the QQ login screen is handed to the Tencent SDK, which reports it
        // through mListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }
}
