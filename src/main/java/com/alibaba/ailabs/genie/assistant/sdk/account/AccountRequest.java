/*
 * Carries the fields AccountClient reads from a code-1 request bundle ("cid", "did", "ts", "s") to
 * IAccountBind; toString prints all of them.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

public class AccountRequest {
    public String clientId;
    public String deviceId;
    public long timestamp;
    public String signature;

    @Override
    public String toString() {
        return "AccountRequest{" +
                "clientId='" + clientId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timestamp=" + timestamp +
                ", signature='" + signature + '\'' +
                '}';
    }
}
