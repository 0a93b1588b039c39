// Stand-in for the AMap core SDK's response (com.amap.apis.utils.core.net.ResponseEntity): a is the body.
package com.amap.apis.utils.core.net;

public class ResponseEntity {
    public byte[] a;
    public int code;
}
