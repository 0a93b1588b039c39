// Stand-in for the AMap SDK (com.amap.api.navi.model): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.navi.model;


public class AMapModelCross {
    private byte[] picBuf1;
    public byte[] getPicBuf1() { return picBuf1; }
    public void setPicBuf1(byte[] v) { this.picBuf1 = v; }
}
