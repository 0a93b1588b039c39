// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. UCC: trust login, bind and unbind of member sites.
package com.ali.user.open.ucc;

import android.app.Activity;

import com.ali.user.open.core.session.Session;

import java.util.Map;

public interface UccService {
    void trustLogin(Activity activity, String site, UccCallback callback);

    void trustLogin(Activity activity, String site, Map<String, String> params, UccCallback callback);

    void bind(Activity activity, String site, Map<String, String> params, UccCallback callback);

    void unbind(String site, UccCallback callback);

    Session getSession(String site);

    void setUccDataProvider(UccDataProvider provider);
}
