// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. Taobao auth settings.
package com.ali.user.open.tbauth.context;

public class TbAuthContext {
    /** When true, Taobao auth hands back only an auth code. */
    public static boolean onlyAuthCode;
}
