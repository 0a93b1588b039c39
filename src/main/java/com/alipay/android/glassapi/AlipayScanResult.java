package com.alipay.android.glassapi;

/** What a scan found: the code, the shop, the amount and currency, and whether it came over BLE. */
public class AlipayScanResult {
    public String scanResultString;
    public String shopName;
    public String logo;
    public String amount;
    public String transCurrency;
    public String transCurrencyName;
    public String extInfo;
    /** The payee device's scene (1 is a door to open). */
    public int scene;
    public boolean isBle;

    @Override
    public String toString() {
        return "AlipayScanResult{shopName=" + shopName + ", amount=" + amount + ", currency=" + transCurrency
                + ", isBle=" + isBle + ", scene=" + scene + ", extInfo=" + extInfo + "}";
    }
}
