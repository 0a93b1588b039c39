// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. Sessions of the member sites.
package com.ali.user.open.service;

import com.ali.user.open.core.session.Session;

public interface SessionService {
    Session getSession(String site);

    void logout(String site);
}
