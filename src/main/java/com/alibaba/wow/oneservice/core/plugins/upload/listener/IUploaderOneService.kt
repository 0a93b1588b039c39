package com.alibaba.wow.oneservice.core.plugins.upload.listener

import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import org.json.JSONObject

/**
 * params may be null; a callback is required for both upload and cancel.
 */
interface IUploaderOneService {


    /**
     * 上传文件
     *
     * @param params   业务相关参数
     * @param callback 回调接口
     */
    fun onUploaderFile(params: JSONObject?, callback: OneServiceCallback)


    /**
     * 取消上传
     *
     * @param params   业务相关参数
     * @param callback 回调接口
     */
    fun onUploaderCancel(params: JSONObject?, callback: OneServiceCallback)
}
