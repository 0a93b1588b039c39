package com.tencent.qqmusic.openapisdk.business_common.network.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio CDN configuration: the stream hosts to test, the test files per network type, the
 * partner CDN hosts and the server check address.
 */
@Keep
public class CdnJsonData {

    @SerializedName("sip")
    public List<String> sip = new ArrayList<>();

    @SerializedName("testfile2g")
    public String testfile2g;

    @SerializedName("testfilewifi")
    public String testfilewifi;

    @SerializedName("lanrenHosts")
    public List<Host> lanrenHosts;

    @SerializedName("kugouHosts")
    public List<Host> kugouHosts;

    @SerializedName("kuwoHosts")
    public List<Host> kuwoHosts;

    @SerializedName("serverCheck")
    public String serverCheck;

    @SerializedName("testfile")
    public String testfile;

    @SerializedName("vkey")
    public String vkey;

    /** Seconds between refreshes of this config. */
    @SerializedName("refreshTime")
    public long refreshTime;

    /** Seconds this config stays valid. */
    @SerializedName("cacheTime")
    public long cacheTime;

    @Override
    public String toString() {
        return "CdnJsonData{sip=" + sip + ", testfile2g=" + testfile2g + ", testfilewifi=" + testfilewifi
                + ", serverCheck=" + serverCheck + "}";
    }

    /** One partner CDN host. */
    @Keep
    public static class Host {
        @SerializedName("cdn")
        public String cdn;
    }
}
