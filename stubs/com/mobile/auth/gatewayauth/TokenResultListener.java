// Stand-in for the carrier phone-number authentication SDK (com.mobile.auth.gatewayauth): result listener.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
