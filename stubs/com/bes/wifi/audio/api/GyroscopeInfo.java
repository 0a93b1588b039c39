// Stand-in for the BES Wi-Fi audio SDK: head orientation a speaker or headset reports.
package com.bes.wifi.audio.api;

public class GyroscopeInfo {
    public float x;
    public float y;
    public float z;
}
