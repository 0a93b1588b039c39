package com.alibaba.ailabs.genie.assistant.sdk.asr;

/**
 * 处理NLU JSON串
 */
public interface OnNluResultListener {

    /**
     * 处理NLU JSON串，返回处理的结果
     * @param nluJson nlu json
     */
    String onNluResult(String nluJson);
}
