/*
 * Serializable description of a Wi-Fi peer: business id, success flag, port, IP, randomB, PSK
 * identity and key, and trace id. Fields start as the photos business id, zeros and empty strings,
 * except the two PSK fields, which start null.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class WifiPeer implements Serializable {

    public int businessID = WifiBusiness.BUSINESS_ID_PHOTOS;
    public int succeed = 0;
    public int port = 0;
    public String IP = "";
    public String randomB = "";
    public String pskIdentify;
    public String pskKey;
    public String traceId = "";

    /**
     * Peers are equal when their IP matches, whatever their port, business id or flags.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WifiPeer wifiPeer = (WifiPeer) o;
        return Objects.equals(IP, wifiPeer.IP);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(IP);
    }

    @NonNull
    @Override
    public String toString() {
        // pskIdentify and pskKey are left out of the text.
        return "WifiPeer{" +
                "businessID=" + businessID +
                ", succeed=" + succeed +
                ", port=" + port +
                ", IP='" + IP + '\'' +
                ", randomB='" + randomB + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }
}
