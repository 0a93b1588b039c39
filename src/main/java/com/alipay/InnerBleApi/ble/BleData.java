/*
 * Plain mutable holder set through its setters with no checks, so any field stays null or zero
 * until set. GlassPayCheckBeenDiscoveredRes builds lists of it from JSON with fastjson, which goes
 * through these accessors, so renaming a getter or setter changes which JSON key fills which
 * field.
 */
package com.alipay.InnerBleApi.ble;

/** One payee device seen over BLE: its token, light code, amount and when and how strongly it was seen. */
public class BleData {
    private String bleToken;
    private String nDeviceId;
    private int lightCode;
    private int lightDecode;
    /**
     * Holds the signal strength; toString prints it under the label rssi, not alias.
     */
    private int alias;
    private String channel;
    private int scene;
    /**
     * Kept as text exactly as set; nothing here parses or formats it.
     */
    private String amount;
    private long timeMillis;
    private int searchCount;

    public String getBleToken() {
        return bleToken;
    }

    public void setBleToken(String bleToken) {
        this.bleToken = bleToken;
    }

    /**
     * The lower-case n follows the field name; toString labels this value deviceId.
     */
    public String getnDeviceId() {
        return nDeviceId;
    }

    public void setnDeviceId(String nDeviceId) {
        this.nDeviceId = nDeviceId;
    }

    public int getLightCode() {
        return lightCode;
    }

    public void setLightCode(int lightCode) {
        this.lightCode = lightCode;
    }

    public int getLightDecode() {
        return lightDecode;
    }

    public void setLightDecode(int lightDecode) {
        this.lightDecode = lightDecode;
    }

    /** The signal strength (RSSI) it was seen with. */
    public int getAlias() {
        return alias;
    }

    public void setAlias(int alias) {
        this.alias = alias;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    @Override
    public String toString() {
        // Joins every field for logs, the token included; null strings print as the word null.
        return "BleData{bleToken=" + bleToken + ", deviceId=" + nDeviceId + ", lightCode=" + lightCode
                + ", lightDecode=" + lightDecode + ", rssi=" + alias + ", channel=" + channel + ", scene=" + scene
                + ", amount=" + amount + ", time=" + timeMillis + ", searchCount=" + searchCount + "}";
    }
}
