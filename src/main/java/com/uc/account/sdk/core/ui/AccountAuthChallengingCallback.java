/*
 * Single-method callback that receives the challenge result string.
 */
package com.uc.account.sdk.core.ui;

/**
 * 风险验证（人机挑战）完成后的回调，challengeResult 作为授权码重发请求
 */
public interface AccountAuthChallengingCallback {
    void onChallengingSuccess(String challengeResult);
}
