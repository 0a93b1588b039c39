/*
 * Exposes upload and cancel operations to the OneService framework under the "uploader" module in
 * group CommonUploader. It forwards both methods unchanged to an UploaderOneServiceProxy. That
 * proxy is created only in onInitialize, so onInitialize must run before either method is called.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.plugins.upload.listener.IUploaderOneService;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

@OneServicePlugin(name = UploaderConstants.MODULE_NAME, group = "CommonUploader")
public class UploaderOneServicePlugin extends BaseOneServicePlugin implements IUploaderOneService {
    private static final String TAG = "UploaderOneServicePlugin";

    /**
     * Null until onInitialize runs; each later call is forwarded to this object.
     */
    private UploaderOneServiceProxy mOneServiceProxy;

    @Override
    public void onInitialize(OneServiceContext context) {
        super.onInitialize(context);
        LogUtils.d(TAG, "onInitialize");
        // A new proxy is created on every initialization and replaces any earlier one.
        mOneServiceProxy = new UploaderOneServiceProxy();
    }

    @Override
    @OneServiceMethod
    public void onUploaderCancel(@Nullable JSONObject params, @NonNull OneServiceCallback callback) {
        mOneServiceProxy.onUploaderCancel(params, callback);
    }

    @Override
    @OneServiceMethod
    public void onUploaderFile(@Nullable JSONObject params, @NonNull OneServiceCallback callback) {
        mOneServiceProxy.onUploaderFile(params, callback);
    }
}
