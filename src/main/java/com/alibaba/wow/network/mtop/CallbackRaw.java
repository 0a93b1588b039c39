package com.alibaba.wow.network.mtop;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 用于需要原始 MtopResponse 的请求
 */
public interface CallbackRaw extends Callback<MtopResponse> {

    /**
     * Failures arrive here with the full response. The string-based onFailure does nothing by
     * default.
     */
    void onFailure(MtopResponse result);

    /**
     * 请求结果判断都以 onFailure(MtopResponse result) 为准
     */
    @Override
    default void onFailure(String code, String msg) {
    }
}
