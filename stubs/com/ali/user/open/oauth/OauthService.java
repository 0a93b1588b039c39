// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. OAuth against a member site.
package com.ali.user.open.oauth;

import android.app.Activity;

public interface OauthService {
    void oauth(Activity activity, String site, OauthCallback callback);

    boolean isLoginUrl(String site, String url);
}
