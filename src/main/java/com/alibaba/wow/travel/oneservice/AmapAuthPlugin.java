/*
 * Answers two requests about AMap authorization by looking up NavigateService through OService and
 * reporting back a JSON object with a status field. The status query answers at once from
 * isAMapAuth, while the operation starts the authorization flow and answers only when that flow
 * calls back. Both report through callback.success, and any exception while building or sending
 * the reply is logged under TAG and not rethrown.
 */
package com.alibaba.wow.travel.oneservice;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.location.AMapAuthCallback;
import com.alibaba.wow.commonservice.location.NavigateService;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.router.OService;

import org.json.JSONObject;

/**
 * 授权一器插件
 */
@OneServicePlugin(group = "LiveActivityGroup", name = "AmapAuth")
public class AmapAuthPlugin extends BaseOneServicePlugin {

    private final static String TAG = "AmapAuthPlugin";

    @OneServiceMethod
    public void requestTaxiAuthOperation(JSONObject args, final OneServiceCallback callback) {
        NavigateService navigateService = OService.getService(NavigateService.class);
        if(navigateService != null){
            // Created once and captured by both callback methods, each of which puts status into
            // this same object before sending it.
            final JSONObject jsonObject = new JSONObject();
            navigateService.startAMapAuth(new AMapAuthCallback() {
                @Override
                public void onAMapAuthSuccess() {
                    try {
                        jsonObject.put("status", "1");
                        callback.success(jsonObject);
                    }catch (Exception e){
                        LogUtils.e(TAG, "requestTaxiAuthOperation error >> "+e);
                    }
                }

                @Override
                public void onAMapAuthFailed(String err) {
                    try {
                        // A failure is also reported through success, with status set to the error
                        // text instead of 1, so callers tell the outcomes apart by the status
                        // value rather than by which callback fires.
                        jsonObject.put("status", err);
                        callback.success(jsonObject);
                    }catch (Exception e){
                        LogUtils.e(TAG, "requestTaxiAuthOperation error >> "+e);
                    }
                }
            });

        }
    }

    @OneServiceMethod
    public void requestTaxiAuthStatus(JSONObject args, OneServiceCallback callback) {
        NavigateService navigateService = OService.getService(NavigateService.class);
        if(navigateService != null){
            JSONObject jsonObject = new JSONObject();
            try {
                // status： 1已授权， 0未授权
                jsonObject.put("status", navigateService.isAMapAuth() ? "1" : "0");
                callback.success(jsonObject);
            }catch (Exception e){
                LogUtils.e(TAG, "requestTaxiAuthStatus error >> "+e);
            }
        }
    }
}
