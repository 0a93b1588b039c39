// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.netsdkextdependapi.monitorinfo;

import java.util.HashMap;
import java.util.Map;

/** One monitor event: biz type, sub type, three params, level and extra params. */
public class MonitorLoggerModel {
    private String bizType;
    private String subType;
    private String param1;
    private String param2;
    private String param3;
    private int loggerLevel = 2;
    private final Map<String, String> extParams = new HashMap<>();

    public String getBizType() { return bizType; }
    public void setBizType(String bizType) { this.bizType = bizType; }
    public void setSubType(String subType) { this.subType = subType; }
    public void setParam1(String param1) { this.param1 = param1; }
    public void setParam2(String param2) { this.param2 = param2; }
    public void setParam3(String param3) { this.param3 = param3; }
    public void setLoggerLevel(int loggerLevel) { this.loggerLevel = loggerLevel; }
    public Map<String, String> getExtParams() { return extParams; }
    public Map<String, String> getExtPramas() { return extParams; }

    @Override
    public String toString() {
        return "MonitorLoggerModel{bizType=" + bizType + ", subType=" + subType + ", param1=" + param1
                + ", param2=" + param2 + ", param3=" + param3 + ", level=" + loggerLevel
                + ", ext=" + extParams + "}";
    }
}
