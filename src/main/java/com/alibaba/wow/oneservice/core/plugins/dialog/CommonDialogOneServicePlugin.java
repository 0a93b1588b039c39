/*
 * Answers the showDialog OneService method by delegating to a CommonDialogOneServiceProxy created
 * during initialization. The delegate exists only after onInitialize, so showDialog depends on
 * that call having come first.
 */
package com.alibaba.wow.oneservice.core.plugins.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

@OneServicePlugin(group = "CommonDialog", name = "dialog")
public class CommonDialogOneServicePlugin extends BaseOneServicePlugin implements ICommonDialogOneService {

    private static final String TAG = "CommonDialogOneServicePlugin";

    /**
     * Null until onInitialize runs, and replaced with a fresh instance if onInitialize is called
     * again.
     */
    private CommonDialogOneServiceProxy mOneServiceProxy;

    @Override
    public void onInitialize(OneServiceContext mContext) {
        // Base initialization runs before the delegate is created.
        super.onInitialize(mContext);
        LogUtils.d(TAG, "onInitialize");
        mOneServiceProxy = new CommonDialogOneServiceProxy();
    }

    @Override
    @OneServiceMethod
    public void showDialog(@Nullable JSONObject params, @NonNull OneServiceCallback callback) {
        mOneServiceProxy.showDialog(params, callback);
    }
}
