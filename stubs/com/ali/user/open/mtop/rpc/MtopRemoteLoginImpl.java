// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. Mtop login adapter backed by the member SDK session; nobody is signed in here, so a login
// request answers "cancelled".
package com.ali.user.open.mtop.rpc;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.session.Session;
import com.ali.user.open.ucc.UccService;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

public class MtopRemoteLoginImpl implements IRemoteLogin {

    private static final String SITE = "taobao";

    private Session session() {
        UccService ucc = AliMemberSDK.getService(UccService.class);
        return ucc == null ? null : ucc.getSession(SITE);
    }

    @Override
    public void login(onLoginListener listener, boolean showLoginUI) {
        if (listener == null) {
            return;
        }
        if (isSessionValid()) {
            listener.onLoginSuccess();
        } else {
            listener.onLoginCancel();
        }
    }

    @Override
    public boolean isSessionValid() {
        Session session = session();
        return session != null && session.sid != null && !session.sid.isEmpty();
    }

    @Override
    public boolean isLogining() {
        return false;
    }

    @Override
    public LoginContext getLoginContext() {
        LoginContext context = new LoginContext();
        Session session = session();
        if (session != null) {
            context.sid = session.sid;
            context.userId = session.userid;
            context.nickname = session.nick;
        }
        return context;
    }
}
