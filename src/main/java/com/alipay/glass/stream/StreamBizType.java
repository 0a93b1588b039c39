/*
 * Maps the string "bizType" values found in incoming payloads to enum constants, so the stream
 * handlers can switch on them.
 */
package com.alipay.glass.stream;

public enum  StreamBizType
{
    VerifyIoTIdentity("verifyiotidentity"),IntentAction("intentData"),Coffee("coffee"),Notice("notice"),TopUp("topUpPhone");

    private String bizType;

    private StreamBizType(String bizType){
        this.bizType = bizType;
    }

    /**
     * Scans every constant and compares its stored key, not its name, so "topUpPhone" gives TopUp
     * while "TopUp" or null gives null.
     */
    public static StreamBizType match(String typeVal){
        for(StreamBizType type : values()){
            if(type.bizType.equals(typeVal)){
                return type;
            }
        }
        return null;
    }

    public String getBizType() {
        return bizType;
    }
}
