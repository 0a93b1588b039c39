// Stand-in for the Mtop business layer's login registry: which login adapter serves which instance.
package com.taobao.tao.remotebusiness.login;

import mtopsdk.mtop.intf.Mtop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteLogin {
    private static final String DEFAULT = "INNER";
    private static final Map<String, IRemoteLogin> IMPLS = new ConcurrentHashMap<>();

    public static void setLoginImpl(IRemoteLogin login) {
        if (login != null) IMPLS.put(DEFAULT, login);
    }

    public static void setLoginImpl(Mtop mtop, IRemoteLogin login) {
        if (login != null) IMPLS.put(mtop == null ? DEFAULT : mtop.getInstanceId(), login);
    }

    public static IRemoteLogin getLogin(Mtop mtop) {
        return IMPLS.get(mtop == null ? DEFAULT : mtop.getInstanceId());
    }
}
