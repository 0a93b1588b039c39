/*
 * Answers the getPhoneRomName call of the phone_rom service with a JSON object whose result key
 * holds the ROM name from RomUtils.
 */
package com.alibaba.wow.homeproxy.oneservice;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.RomUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

@OneServicePlugin(group = "HomeModuleGroup", name = "phone_rom")
public class PhoneRomOneServicePlugin extends BaseOneServicePlugin {
    private static final String TAG = "PhoneRomOneServicePlugin";

    @OneServiceMethod
    public void getPhoneRomName(OneServiceCallback callback) {
        // getRomInfo runs outside the try, so an exception there propagates instead of reaching
        // the callback.
        RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", romInfo.getName());
            callback.success(jsonObject);
        } catch (Exception e) {
            LogUtils.e(TAG, "get phone is xiaomi exception:" + e.getMessage());
            // Even on failure the callback gets success, with the object as filled so far. That
            // object may have no result key at all.
            callback.success(jsonObject);
        }
    }
}
