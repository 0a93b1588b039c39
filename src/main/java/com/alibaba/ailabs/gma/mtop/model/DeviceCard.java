/*
 * Describes one device card, the element type of the device list returned by getAllDevices. It
 * stores mostly strings plus nested Parcelable parts (extra info, status, action, GenieInfo) so a
 * list can travel between Android components. writeToParcel and the Parcel constructor form a
 * matched pair: fields are written and read back in one fixed sequence, and nested objects are
 * handed to their own CREATOR through readParcelable. Fields outside that sequence exist only on
 * the in-memory object.
 */
package com.alibaba.ailabs.gma.mtop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.ailabs.gma.scan.mtop.GuideImageMap;

public class DeviceCard implements Parcelable {
    private String devId;

    private String productKey;
    private String icon;
    private String zone;
    private String alias;
    private String devType;
    private String typeGroup;
    private String devName;
    private String onlineState;
    /**
     * Kept as a primitive, so it is false when never set; in a Parcel it travels as one byte.
     */
    private boolean isAppControlable;
    private String powerstate;
    private DeviceExtraInfo extra;
    private DeviceStatus deviceStatus;
    private ActionBean action;
    private GenieInfo genieInfo;
    private String gmtCreate;
    private String gmtModified;
    /**
     * statusAction and guideImageMap are not part of the Parcel sequence, so an instance rebuilt
     * by CREATOR has both set to null.
     */
    private StatusAction statusAction;
    private String name;
    private GuideImageMap guideImageMap;

    private String mac;

    /**
     * Leaves every field null and isAppControlable false until setters fill them.
     */
    public DeviceCard() {

    }

    /**
     * Must mirror writeToParcel field for field: nineteen values in the same order. A Parcel has
     * no field names, so a shift of one position misreads every later value.
     */
    protected DeviceCard(Parcel in) {
        devId = in.readString();
        productKey = in.readString();
        icon = in.readString();
        zone = in.readString();
        alias = in.readString();
        devType = in.readString();
        typeGroup = in.readString();
        devName = in.readString();
        onlineState = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        isAppControlable = in.readByte() != 0;
        powerstate = in.readString();
        // Each nested read uses that class's own loader so its CREATOR can be found; a null
        // written by writeParcelable comes back as null.
        extra = in.readParcelable(DeviceExtraInfo.class.getClassLoader());
        deviceStatus = in.readParcelable(DeviceStatus.class.getClassLoader());
        action = in.readParcelable(ActionBean.class.getClassLoader());
        genieInfo = in.readParcelable(GenieInfo.class.getClassLoader());
        gmtCreate = in.readString();
        gmtModified = in.readString();
        name = in.readString();
        mac = in.readString();
    }

    /**
     * Static CREATOR required by the Parcelable contract. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates a null-filled array of the requested size.
     */
    public static final Creator<DeviceCard> CREATOR = new Creator<DeviceCard>() {
        @Override
        public DeviceCard createFromParcel(Parcel in) {
            return new DeviceCard(in);
        }

        @Override
        public DeviceCard[] newArray(int size) {
            return new DeviceCard[size];
        }
    };

    public ActionBean getAction() {
        return action;
    }

    public String getAlias() {
        return alias;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevName() {
        return devName;
    }

    public String getDevType() {
        return devType;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public DeviceExtraInfo getExtra() {
        return extra;
    }

    public GenieInfo getGenieInfo() {
        return genieInfo;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getOnlineState() {
        return onlineState;
    }

    public String getPowerstate() {
        return powerstate;
    }

    public String getProductKey() {
        return productKey;
    }

    public StatusAction getStatusAction() {
        return statusAction;
    }

    public String getTypeGroup() {
        return typeGroup;
    }

    public String getZone() {
        return zone;
    }

    public boolean isAppControlable() {
        return isAppControlable;
    }

    public void setAction(ActionBean action) {
        this.action = action;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * The setter drops the is prefix, so under JavaBeans naming the property is appControlable.
     */
    public void setAppControlable(boolean appControlable) {
        isAppControlable = appControlable;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setExtra(DeviceExtraInfo extra) {
        this.extra = extra;
    }

    public void setGenieInfo(GenieInfo genieInfo) {
        this.genieInfo = genieInfo;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    public void setPowerstate(String powerstate) {
        this.powerstate = powerstate;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setStatusAction(StatusAction statusAction) {
        this.statusAction = statusAction;
    }

    public void setTypeGroup(String typeGroup) {
        this.typeGroup = typeGroup;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public GuideImageMap getGuideImageMap() {
        return guideImageMap;
    }

    public void setGuideImageMap(GuideImageMap guideImageMap) {
        this.guideImageMap = guideImageMap;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 19 values in the same order the Parcel constructor reads them, and passes flags i
     * on to each nested writeParcelable. A new field has to go in at the same position in both
     * places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(devId);
        parcel.writeString(productKey);
        parcel.writeString(icon);
        parcel.writeString(zone);
        parcel.writeString(alias);
        parcel.writeString(devType);
        parcel.writeString(typeGroup);
        parcel.writeString(devName);
        parcel.writeString(onlineState);
        // Booleans go out as one byte, 1 for true and 0 for false, which the != 0 test turns back
        // into a boolean on read.
        parcel.writeByte((byte) (isAppControlable ? 1 : 0));
        parcel.writeString(powerstate);
        parcel.writeParcelable(extra, i);
        parcel.writeParcelable(deviceStatus, i);
        parcel.writeParcelable(action, i);
        parcel.writeParcelable(genieInfo, i);
        parcel.writeString(gmtCreate);
        parcel.writeString(gmtModified);
        parcel.writeString(name);
        parcel.writeString(mac);
    }

    /**
     * Lists every field, including statusAction and guideImageMap. Nested objects print through
     * their own toString, so ActionBean and GenieInfo, which do not override it, show the default
     * class-and-hash form.
     */
    @Override
    public String toString() {
        return "DeviceCard{" +
                "devId='" + devId + '\'' +
                ", productKey='" + productKey + '\'' +
                ", icon='" + icon + '\'' +
                ", zone='" + zone + '\'' +
                ", alias='" + alias + '\'' +
                ", devType='" + devType + '\'' +
                ", typeGroup='" + typeGroup + '\'' +
                ", devName='" + devName + '\'' +
                ", onlineState='" + onlineState + '\'' +
                ", isAppControlable=" + isAppControlable +
                ", powerstate='" + powerstate + '\'' +
                ", extra=" + extra +
                ", deviceStatus=" + deviceStatus +
                ", action=" + action +
                ", genieInfo=" + genieInfo +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", gmtModified='" + gmtModified + '\'' +
                ", statusAction=" + statusAction +
                ", name='" + name + '\'' +
                ", guideImageMap=" + guideImageMap +
                ", mac='" + mac + '\'' +
                '}';
    }
}
