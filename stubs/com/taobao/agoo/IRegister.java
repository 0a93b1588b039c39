// Stand-in for the Agoo push SDK (com.taobao.agoo): result of a device registration.
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMsg);
}
