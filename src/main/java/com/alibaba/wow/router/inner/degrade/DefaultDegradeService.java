/*
 * Registered at /router/degrade as ARouter's DegradeService, so ARouter calls onLost when a
 * postcard matches no route. onLost hands the postcard's uri to the system as an ACTION_VIEW
 * intent. Only if that throws does it decide whether to show a "page not found" toast.
 */
package com.alibaba.wow.router.inner.degrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.alibaba.wow.router.config.SchemeConfig;
import com.alibaba.wow.router.util.RouterLog;

@Route(path = "/router/degrade")
public class DefaultDegradeService implements DegradeService {

    private static final String TAG = "DefaultDegradeService";

    @Override
    public void init(Context context) {
        RouterLog.logDebug(TAG, "init");
    }

    @Override
    public void onLost(Context context, Postcard postcard) {
        RouterLog.logDebug(TAG, "router not found, try to invoke system intent: " + postcard);
        try {
            Uri url = postcard.getUri();
            if (url == null) {
                RouterLog.logError(TAG, "can not find uri from postcard: " + postcard);
                // Without a uri there is nothing to view, so it returns with only a log line and
                // no toast.
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(url);
            // Throws, for example, when no installed activity handles the uri; that lands in the
            // catch and may show the toast.
            context.startActivity(intent);
        } catch (Exception e) {
            RouterLog.logError(TAG, "invoke system intent error: " + e.getMessage());
            showToastIfNeeded(context, postcard);
        }
    }

    /**
     * 是否显示 “页面找不到了” 的提示
     * 默认只显示 wowai 跳转的
     */
    private void showToastIfNeeded(Context context, Postcard postcard) {
        RouterLog.logError(TAG, "open url failed: " + postcard);
        // A wowai url always toasts on failure; any other url toasts only when its query has an
        // enableLostToast parameter, whatever its value.
        if (postcard.getUri() != null && SchemeConfig.SCHEME_WOWAI.equals(postcard.getUri().getScheme())) {
            showPageNotFoundToast();
        } else if (postcard.getUri() != null && postcard.getUri().getQueryParameterNames() != null
                && postcard.getUri().getQueryParameterNames().contains("enableLostToast")) { // 其他的如果定义了 enableLostToast 参数，也显示
            showPageNotFoundToast();
        }
    }

    private void showPageNotFoundToast() {
        ToastUtils.showToast("页面找不到了，请升级版本后再试");
    }

}
