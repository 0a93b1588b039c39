// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. A signed-in site's session.
package com.ali.user.open.core.session;

public class Session {
    public String site;
    public String sid;
    public String userid;
    public String nick;
    public String hid;
    public long expireIn;
    public String loginServiceExt;
}
