/*
 * Holds one scanned or listed product for the network-setup flow: images, texts and forward URLs
 * for the setup screens, product catalogue data, and Bluetooth device details, all read and
 * written through plain getters and setters. An instance is built either with the all-fields
 * constructor or with the empty one plus setters, and the empty one starts connectType at
 * CONNECTING. equals and hashCode read the same subset of fields, the setup and product data. They
 * leave out the Bluetooth, selection and connection-state fields, so two entries for one product
 * still match while their connection state differs. Two getters return an empty string in place of
 * null.
 */
package com.alibaba.ailabs.gma.scan;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Serializable, so an instance can be passed whole between components, which under Java
 * serialization also requires every non-transient field value it holds to be serializable.
 */
public class ScanDeviceProductInfo implements Serializable {
    /** 数据类型为ScanDeviceProductInfo */
    public static final int TYPE_DEVICE_PRODUCT_INFO_INT = 0;
    /** 用productInfo建立连接 */
    public final static int CONNECTING = 0;
    /**配网成功 */
    public final static int CONNECT_SUCCESS = 1;
    /** 配网失败 */
    public final static int CONNECT_ERROR = 2;

    // 配网相关信息
    private String networkDescImg;// 配网说明图
    private String networkDescText;// 配网说明文案
    private String connectingImg;// 配网中图
    private String networkErrImg;// 配网失败图
    private String networkErrText;// 配网失败文案
    private String networkSuccessForwardUrl;// 连网成功跳转URL
    private String networkErrForwardUrl;// 配网失败跳转URL
    private String networkTipText;// 配网提示文案
    private String networkTipImage;// 配网提示图
    // 产品信息 productInfo
    private boolean polymer;
    private int productViewId;
    private long commonProductId;
    private String productSourceType;
    private String productName;
    private String model;
    private String brand;
    private String icon;
    private String animatedIcon;
    private int productCategoryId;
    private int operationCategoryId;
    private String iotPlatform;
    private String netConfigId;
    private String productKey;
    private String state;
    private String ssid;
    private String skillId;
    /**
     * Compared in equals through Objects.equals, and ScanNetworkGuideStrategy keeps Object's
     * identity equals. Two separate strategy objects with the same flags therefore make the
     * products unequal.
     */
    private ScanNetworkGuideStrategy networkGuideStrategy;
    /**
     * Kept by reference by the constructor and the setter and handed out as is by its getter.
     * Edits to the list through any holder change this object's equals and hashCode results.
     */
    private List<ScanDeviceNetworkConfigPolicy> networkConfigPolicy;
    private String gmtCreate;
    private String gmtModified;
    private String guideWord;

    /**
     * Last field that equals and hashCode compare; the fields below it are outside both.
     */
    private String deviceFindSource;
    // 针对蓝牙设备添加的字段
    //0 -- 连接中 1 -- 配网成功 2 -- 配网失败
    private int connectType;

    /**
     * These Bluetooth-side fields up to type, like productKey, ssid, animatedIcon and
     * isDefaultSwitch, are not compared in equals or hashed.
     */
    private BluetoothDeviceWrapper bluetoothDeviceWrapper;
    private String deviceId;
    private String devType;
    private String mac;
    private String type;

    private boolean isDefaultSwitch;// 是否是默认选中的product

    /**
     * Assigns every field from its argument with no checks, keeping nulls. connectType is taken as
     * given rather than set to CONNECTING as in the empty constructor.
     */
    public ScanDeviceProductInfo(String networkDescImg, String networkDescText, String connectingImg,
            String networkErrImg, String networkErrText, String networkSuccessForwardUrl, String networkErrForwardUrl,
            String networkTipText, String networkTipImage, boolean polymer, int productViewId, long commonProductId,
            String productSourceType, String productName, String model, String brand, String icon, String animatedIcon,
            int productCategoryId, int operationCategoryId, String iotPlatform, String netConfigId, String productKey,
            String state, String ssid, String skillId, ScanNetworkGuideStrategy networkGuideStrategy,
            List<ScanDeviceNetworkConfigPolicy> networkConfigPolicy, String gmtCreate, String gmtModified,
            String guideWord, String deviceFindSource, int connectType, BluetoothDeviceWrapper bluetoothDeviceWrapper,
            String deviceId, String devType, String mac, String type, boolean isDefaultSwitch) {
        this.networkDescImg = networkDescImg;
        this.networkDescText = networkDescText;
        this.connectingImg = connectingImg;
        this.networkErrImg = networkErrImg;
        this.networkErrText = networkErrText;
        this.networkSuccessForwardUrl = networkSuccessForwardUrl;
        this.networkErrForwardUrl = networkErrForwardUrl;
        this.networkTipText = networkTipText;
        this.networkTipImage = networkTipImage;
        this.polymer = polymer;
        this.productViewId = productViewId;
        this.commonProductId = commonProductId;
        this.productSourceType = productSourceType;
        this.productName = productName;
        this.model = model;
        this.brand = brand;
        this.icon = icon;
        this.animatedIcon = animatedIcon;
        this.productCategoryId = productCategoryId;
        this.operationCategoryId = operationCategoryId;
        this.iotPlatform = iotPlatform;
        this.netConfigId = netConfigId;
        this.productKey = productKey;
        this.state = state;
        this.ssid = ssid;
        this.skillId = skillId;
        this.networkGuideStrategy = networkGuideStrategy;
        this.networkConfigPolicy = networkConfigPolicy;
        this.gmtCreate = gmtCreate;
        this.gmtModified = gmtModified;
        this.guideWord = guideWord;
        this.deviceFindSource = deviceFindSource;
        this.connectType = connectType;
        this.bluetoothDeviceWrapper = bluetoothDeviceWrapper;
        this.deviceId = deviceId;
        this.devType = devType;
        this.mac = mac;
        this.type = type;
        this.isDefaultSwitch = isDefaultSwitch;
    }


    /**
     * Every other field keeps its Java default (null, 0 or false) until a setter fills it. The
     * assignment yields the same 0 the int field would already hold, because CONNECTING is 0.
     */
    public ScanDeviceProductInfo() {
        connectType = CONNECTING;
    }

    /**
     * Static accessor, so callers get the type tag 0 without an instance.
     */
    public static int getTypeDeviceProductInfoInt() {
        return TYPE_DEVICE_PRODUCT_INFO_INT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScanDeviceProductInfo that = (ScanDeviceProductInfo)o;
        // Primitives are compared first, then objects with null-safe Objects.equals, where two
        // nulls match. Example: two entries with the same product data but mac "a" versus "b" and
        // connectType 0 versus 1 are equal, because mac, deviceId, connectType, productKey and
        // ssid are never compared.
        return (polymer == that.polymer && productViewId == that.productViewId && commonProductId ==
                that.commonProductId && productCategoryId == that.productCategoryId && operationCategoryId ==
                that.operationCategoryId && Objects.equals(networkDescImg, that.networkDescImg) && Objects.equals(
                networkDescText, that.networkDescText) && Objects.equals(connectingImg, that.connectingImg) && Objects
                .equals(networkErrImg, that.networkErrImg) && Objects.equals(networkErrText, that.networkErrText) &&
                Objects.equals(networkSuccessForwardUrl, that.networkSuccessForwardUrl) && Objects.equals(
                networkErrForwardUrl, that.networkErrForwardUrl) && Objects.equals(networkTipText, that.networkTipText)
                && Objects.equals(networkTipImage, that.networkTipImage) && Objects.equals(productSourceType,
                that.productSourceType) && Objects.equals(productName, that.productName) && Objects.equals(model,
                that.model) && Objects.equals(brand, that.brand) && Objects.equals(icon, that.icon) && Objects.equals
                (iotPlatform, that.iotPlatform) && Objects.equals(netConfigId, that.netConfigId) && Objects.equals
                (state, that.state) && Objects.equals(skillId, that.skillId) && Objects.equals(networkGuideStrategy,
                that.networkGuideStrategy) && Objects.equals(networkConfigPolicy, that.networkConfigPolicy) && Objects
                .equals(gmtCreate, that.gmtCreate) && Objects.equals(gmtModified, that.gmtModified) && Objects.equals
                (guideWord, that.guideWord) && Objects.equals(deviceFindSource, that.deviceFindSource));
    }

    public String getAnimatedIcon() {
        return animatedIcon;
    }

    public BluetoothDeviceWrapper getBluetoothDeviceWrapper() {
        return bluetoothDeviceWrapper;
    }

    public String getBrand() {
        return brand;
    }

    public long getCommonProductId() {
        return commonProductId;
    }

    public int getConnectType() {
        return connectType;
    }

    public String getConnectingImg() {
        return connectingImg;
    }

    public String getDevType() {
        return devType;
    }

    /**
     * Returns an empty string when the field is null so callers need no null check; the field
     * itself stays null.
     */
    public String getDeviceFindSource() {
        if (deviceFindSource == null) {
            return "";
        }
        return deviceFindSource;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    /**
     * Same null-to-empty rule as getDeviceFindSource; the other String getters in this class
     * return null as is.
     */
    public String getGuideWord() {
        if (guideWord == null) {
            return "";
        }
        return guideWord;
    }

    public String getIcon() {
        return icon;
    }

    public String getIotPlatform() {
        return iotPlatform;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getNetConfigId() {
        return netConfigId;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's equality and
     * hash.
     */
    public List<ScanDeviceNetworkConfigPolicy> getNetworkConfigPolicy() {
        return networkConfigPolicy;
    }

    public String getNetworkDescImg() {
        return networkDescImg;
    }

    public String getNetworkDescText() {
        return networkDescText;
    }

    public String getNetworkErrForwardUrl() {
        return networkErrForwardUrl;
    }

    public String getNetworkErrImg() {
        return networkErrImg;
    }

    public String getNetworkErrText() {
        return networkErrText;
    }

    public ScanNetworkGuideStrategy getNetworkGuideStrategy() {
        return networkGuideStrategy;
    }

    public String getNetworkSuccessForwardUrl() {
        return networkSuccessForwardUrl;
    }

    public String getNetworkTipImage() {
        return networkTipImage;
    }

    public String getNetworkTipText() {
        return networkTipText;
    }

    public int getOperationCategoryId() {
        return operationCategoryId;
    }

    public int getProductCategoryId() {
        return productCategoryId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductSourceType() {
        return productSourceType;
    }

    public int getProductViewId() {
        return productViewId;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(networkDescImg, networkDescText, connectingImg, networkErrImg, networkErrText,
                networkSuccessForwardUrl, networkErrForwardUrl, networkTipText, networkTipImage, polymer, productViewId,
                commonProductId, productSourceType, productName, model, brand, icon, productCategoryId,
                operationCategoryId, iotPlatform, netConfigId, state, skillId, networkGuideStrategy,
                networkConfigPolicy, gmtCreate, gmtModified, guideWord, deviceFindSource);
    }

    public boolean isDefaultSwitch() {
        return isDefaultSwitch;
    }

    public boolean isPolymer() {
        return polymer;
    }

    /**
     * animatedIcon is not compared in equals, unlike icon, so changing it keeps the object equal
     * and at the same hash.
     */
    public void setAnimatedIcon(String animatedIcon) {
        this.animatedIcon = animatedIcon;
    }

    public void setBluetoothDeviceWrapper(BluetoothDeviceWrapper bluetoothDeviceWrapper) {
        this.bluetoothDeviceWrapper = bluetoothDeviceWrapper;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCommonProductId(long commonProductId) {
        this.commonProductId = commonProductId;
    }

    /**
     * Accepts any int; only 0, 1 and 2 are named, by CONNECTING, CONNECT_SUCCESS and
     * CONNECT_ERROR. The field is outside equals and hashCode, so moving from 0 to 1 or 2 leaves
     * the object equal to its earlier state.
     */
    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setConnectingImg(String connectingImg) {
        this.connectingImg = connectingImg;
    }

    /**
     * Changing the default-selection mark does not touch equals or hashCode, so the product stays
     * findable in a hash set while its selection changes.
     */
    public void setDefaultSwitch(boolean defaultSwitch) {
        isDefaultSwitch = defaultSwitch;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    /**
     * A null and an empty string read the same through getDeviceFindSource, yet equals returns
     * false for two objects that differ only in this way.
     */
    public void setDeviceFindSource(String deviceFindSource) {
        this.deviceFindSource = deviceFindSource;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setGuideWord(String guideWord) {
        this.guideWord = guideWord;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIotPlatform(String iotPlatform) {
        this.iotPlatform = iotPlatform;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetConfigId(String netConfigId) {
        this.netConfigId = netConfigId;
    }

    /**
     * Stores the passed list without copying, so the caller's later edits show up here.
     */
    public void setNetworkConfigPolicy(List<ScanDeviceNetworkConfigPolicy> networkConfigPolicy) {
        this.networkConfigPolicy = networkConfigPolicy;
    }

    public void setNetworkDescImg(String networkDescImg) {
        this.networkDescImg = networkDescImg;
    }

    public void setNetworkDescText(String networkDescText) {
        this.networkDescText = networkDescText;
    }

    public void setNetworkErrForwardUrl(String networkErrForwardUrl) {
        this.networkErrForwardUrl = networkErrForwardUrl;
    }

    public void setNetworkErrImg(String networkErrImg) {
        this.networkErrImg = networkErrImg;
    }

    public void setNetworkErrText(String networkErrText) {
        this.networkErrText = networkErrText;
    }

    public void setNetworkGuideStrategy(ScanNetworkGuideStrategy networkGuideStrategy) {
        this.networkGuideStrategy = networkGuideStrategy;
    }

    public void setNetworkSuccessForwardUrl(String networkSuccessForwardUrl) {
        this.networkSuccessForwardUrl = networkSuccessForwardUrl;
    }

    public void setNetworkTipImage(String networkTipImage) {
        this.networkTipImage = networkTipImage;
    }

    public void setNetworkTipText(String networkTipText) {
        this.networkTipText = networkTipText;
    }

    public void setOperationCategoryId(int operationCategoryId) {
        this.operationCategoryId = operationCategoryId;
    }

    public void setPolymer(boolean polymer) {
        this.polymer = polymer;
    }

    public void setProductCategoryId(int productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    /**
     * productKey is not compared in equals even though other product identifiers are, so two
     * entries differing only in productKey are equal.
     */
    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductSourceType(String productSourceType) {
        this.productSourceType = productSourceType;
    }

    public void setProductViewId(int productViewId) {
        this.productViewId = productViewId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }
}
