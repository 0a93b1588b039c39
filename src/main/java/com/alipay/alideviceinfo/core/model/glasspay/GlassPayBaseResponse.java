package com.alipay.alideviceinfo.core.model.glasspay;

import java.util.Map;

/** A payment result as the pay server sends it. */
public class GlassPayBaseResponse {
    public boolean success;
    public String resultCode;
    public String memo;
    public String orderStatus;
    public String tradeNo;
    public String amount;
    public String finalPayAmount;
    public String totalDiscount;
    public Map<String, String> extInfo;
}
