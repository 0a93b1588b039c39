/*
 * Declares String getters through which a host supplies device model, addresses and network
 * details.
 */
package com.uc.account.sdk.adapter;

public interface IClientInfoAdapter {

    String getModel();

    String getLocalIpAddress();

    String getMac();

    String getUtdid();

    String getSSID();

    String getBSSID();

    String getNetType();

    String getNetID();
}
