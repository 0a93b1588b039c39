// Stand-in for the Mtop business layer's login adapter interface.
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    void login(onLoginListener listener, boolean showLoginUI);

    boolean isSessionValid();

    boolean isLogining();

    LoginContext getLoginContext();
}
