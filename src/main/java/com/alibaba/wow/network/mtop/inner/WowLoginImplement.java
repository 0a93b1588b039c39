/*
 * Login hook that does nothing: no login context, never logging in, session never valid.
 */
package com.alibaba.wow.network.mtop.inner;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

public class WowLoginImplement implements IRemoteLogin {

    @Override
    public LoginContext getLoginContext() {
        return null;
    }

    @Override
    public boolean isLogining() {
        return false;
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    /**
     * Returns at once without calling the listener.
     */
    @Override
    public void login(onLoginListener onLoginListener, boolean showLoginUI) {

    }
}
