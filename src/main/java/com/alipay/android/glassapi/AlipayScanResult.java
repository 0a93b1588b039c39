/*
 * Parcelable value that carries one scan outcome across the binder, for example to each
 * scan-and-pay client on scan success. Its fields are public and set directly; the Parcel
 * constructor and writeToParcel mirror each other field by field.
 */
package com.alipay.android.glassapi;

import android.os.Parcel;
import android.os.Parcelable;

/** What a scan found: the code, the shop, the amount and currency, and whether it came over BLE. */
public class AlipayScanResult implements Parcelable {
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

    /**
     * Leaves out scanResultString and logo.
     */
    @Override
    public String toString() {
        return "AlipayScanResult{shopName=" + shopName + ", amount=" + amount + ", currency=" + transCurrency
                + ", isBle=" + isBle + ", scene=" + scene + ", extInfo=" + extInfo + "}";
    }

    public AlipayScanResult() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one side must
     * go in the same place on the other, or every later field is read from the wrong slot.
     */
    protected AlipayScanResult(Parcel in) {
        scanResultString = in.readString();
        shopName = in.readString();
        logo = in.readString();
        amount = in.readString();
        transCurrency = in.readString();
        transCurrencyName = in.readString();
        extInfo = in.readString();
        scene = in.readInt();
        // isBle travels as an int: it is written as 1 or 0, and any nonzero value reads back as
        // true.
        isBle = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scanResultString);
        dest.writeString(shopName);
        dest.writeString(logo);
        dest.writeString(amount);
        dest.writeString(transCurrency);
        dest.writeString(transCurrencyName);
        dest.writeString(extInfo);
        dest.writeInt(scene);
        dest.writeInt(isBle ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances and arrays on the receiving side.
     */
    public static final Creator<AlipayScanResult> CREATOR = new Creator<AlipayScanResult>() {
        @Override
        public AlipayScanResult createFromParcel(Parcel in) {
            return new AlipayScanResult(in);
        }

        @Override
        public AlipayScanResult[] newArray(int size) {
            return new AlipayScanResult[size];
        }
    };
}
