/*
 * Receives the outcome of one validation run: errors reported with contract id, ts and error code,
 * and a completion signal.
 */
package com.alibaba.wow.oneservice.core.validator;

public interface OneServiceValidateListener {

    /**
     * 单次调用校验出错
     */
    void onValidateError(String contractId, String ts, String errorCode);

    /**
     * 单次调用校验完成
     */
    void onValidateComplete();
}
