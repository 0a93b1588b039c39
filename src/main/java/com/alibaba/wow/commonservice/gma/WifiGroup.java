/*
 * Serializable description of a Wi-Fi group for one business session: business id, frequency,
 * SSID, password, randomA and trace id. The two-argument constructor makes a placeholder holding
 * only the business and trace ids, with frequency 0 and empty strings in place of nulls. The full
 * constructor stores every argument as given, so its string fields can be null.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class WifiGroup implements Serializable {

    public int businessID;
    public int frequency;
    public String ssid;
    public String password;
    /**
     * Shares its name with the randomA argument of GMAService.genWifiPSK.
     */
    public String randomA;
    public String traceID;

    public WifiGroup(int businessID, String traceID) {
        this.businessID = businessID;
        this.traceID = traceID;
        this.frequency = 0;
        this.ssid = "";
        this.password = "";
        this.randomA = "";
    }

    public WifiGroup(
            int businessID,
            int frequency,
            String ssid,
            String password,
            String randomA,
            String traceID) {
        this.businessID = businessID;
        this.frequency = frequency;
        this.ssid = ssid;
        this.password = password;
        this.randomA = randomA;
        this.traceID = traceID;
    }

    @NonNull
    @Override
    public String toString() {
        return "WifiGroup{" +
                "businessID=" + businessID +
                ", frequency=" + frequency +
                ", ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", randomA='" + randomA + '\'' +
                ", traceID='" + traceID + '\'' +
                '}';
    }

}
