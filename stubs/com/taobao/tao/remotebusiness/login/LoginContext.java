// Stand-in for the Mtop business layer's login context (who is signed in).
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
