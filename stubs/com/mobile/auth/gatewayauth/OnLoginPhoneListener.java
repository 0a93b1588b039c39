// Stand-in for the carrier phone-number authentication SDK (com.mobile.auth.gatewayauth): masked-number listener.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public abstract class OnLoginPhoneListener {
    public abstract void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo);

    public abstract void onGetFailed(String reason);
}
