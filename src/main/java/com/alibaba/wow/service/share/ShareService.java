/*
 * Declares one share entry that takes JSON parameters and reports through a callback.
 */
package com.alibaba.wow.service.share;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

public interface ShareService {

    /**
     * 分享
     */
    void shareCenter(JSONObject params, OneServiceCallback callback);


}
