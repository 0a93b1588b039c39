// Stand-in for the glasses link SDK (com.gpass.connectivity): the answer to one AGSRequireData.
package com.gpass.connectivity.mode;

public class AGSResponseData {
    public int type;
    public String traceId;
    public String data;
    public byte[] binaryData;
    public String code;
}
