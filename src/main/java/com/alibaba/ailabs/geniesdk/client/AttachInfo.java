/*
 * Plain data holder for user and device attach details: identity strings, the user type, a feature
 * list and two flags, with a toString that prints every field.
 */
package com.alibaba.ailabs.geniesdk.client;

public class AttachInfo {
    public static final int USERTYPE_TAOBAO = 0;
    public static final int USERTYPE_ALIGENIE = 1;
    public static final int USERTYPE_YOUKU = 2;

    public String userId;
    /**
     * The USERTYPE_ constants give the values 0, 1 and 2 for this field; assigning it does not
     * check the range.
     */
    public int userType;
    public String deviceId;
    public String deviceIdType;
    public String vendorInfo;
    public String productId;
    public String secretKey;
    public String featureList;
    public boolean needPreemptive;
    public boolean reset;

    @Override
    public String toString() {
        return "AttachInfo{" +
                "userId=" + userId +
                ", userType=" + userType +
                ", deviceId=" + deviceId +
                ", deviceIdType=" + deviceIdType +
                ", vendorInfo=" + vendorInfo +
                ", productId=" + productId +
                ", secretKey='" + secretKey + '\'' +
                ", featureList='" + featureList + '\'' +
                ", needPreemptive='" + needPreemptive + '\'' +
                ", reset='" + reset + '\'' +
                '}';
    }
}
