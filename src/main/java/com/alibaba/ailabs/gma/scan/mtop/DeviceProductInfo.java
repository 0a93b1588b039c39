/*
 * Serializable list model for one product or found device in the scan-and-add flow: network-setup
 * page texts, images and forward URLs, catalogue ids, and per-device data such as the Bluetooth
 * wrapper, MAC and connect state. It reports list view type 0 through type() for BaseListModel.
 * equals and hashCode cover only product fields and skip the per-device ones, so two entries for
 * different devices with the same product data compare equal. toScanDeviceProductInfo flattens the
 * object, including its nested guide strategy and policy list, into a ScanDeviceProductInfo.
 */
package com.alibaba.ailabs.gma.scan.mtop;

import com.alibaba.ailabs.gma.baserecyclerview.BaseListModel;
import com.alibaba.ailabs.gma.scan.ScanDeviceNetworkConfigPolicy;
import com.alibaba.ailabs.gma.scan.ScanDeviceProductInfo;
import com.alibaba.ailabs.gma.scan.ScanNetworkGuideStrategy;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceProductInfo implements Serializable, BaseListModel {
    /**
     * View type returned by type() for every instance; getTypeDeviceProductInfoInt exposes the
     * same value statically.
     */
    public static final int TYPE_DEVICE_PRODUCT_INFO_INT = 0;

    public static int getTypeDeviceProductInfoInt() {
        return TYPE_DEVICE_PRODUCT_INFO_INT;
    }

    private String networkDescImg;
    private String networkDescText;
    private String connectingImg;
    private String networkErrImg;
    private String networkErrText;
    private String networkSuccessForwardUrl;
    private String networkErrForwardUrl;
    private String networkTipText;
    private String networkTipImage;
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
    private NetworkGuideStrategy networkGuideStrategy;
    /**
     * May be null; toScanDeviceProductInfo then produces an empty list rather than null.
     */
    private List<DeviceNetworkConfigPolicy> networkConfigPolicy;
    private String gmtCreate;
    private String gmtModified;
    private String guideWord;
    private String deviceFindSource;
    /**
     * Starts at 0, which equals CONNECTING below. It is mutable and left out of equals/hashCode,
     * so changing it does not move an entry already stored in a HashSet or HashMap.
     */
    private int connectType = 0;// 连接状态标识符
    /**
     * Per-device handle, excluded from equals/hashCode and handed unchanged to the
     * ScanDeviceProductInfo constructor.
     */
    private BluetoothDeviceWrapper bluetoothDeviceWrapper;
    private String deviceId;
    private String devType;
    private String mac;
    private String type;
    private boolean isDefaultSwitch;
    /**
     * Not compared by equals and not passed by toScanDeviceProductInfo; the same holds for name,
     * discoverIcon and bindIcon below.
     */
    private GuideImageMap guideImageMap;
    private String name;
    private String discoverIcon;
    private String bindIcon;

    /**
     * Compares the five primitive fields first, then 24 reference fields with null-safe
     * Objects.equals, where two nulls count as equal. The guide strategy and the policy list
     * elements do not override equals, so they match only when they are the same instances, not
     * equal-looking copies.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DeviceProductInfo deviceProductInfo = (DeviceProductInfo) other;
        return polymer == deviceProductInfo.polymer
                && productViewId == deviceProductInfo.productViewId
                && commonProductId == deviceProductInfo.commonProductId
                && productCategoryId == deviceProductInfo.productCategoryId
                && operationCategoryId == deviceProductInfo.operationCategoryId
                && Objects.equals(networkDescImg, deviceProductInfo.networkDescImg)
                && Objects.equals(networkDescText, deviceProductInfo.networkDescText)
                && Objects.equals(connectingImg, deviceProductInfo.connectingImg)
                && Objects.equals(networkErrImg, deviceProductInfo.networkErrImg)
                && Objects.equals(networkErrText, deviceProductInfo.networkErrText)
                && Objects.equals(networkSuccessForwardUrl, deviceProductInfo.networkSuccessForwardUrl)
                && Objects.equals(networkErrForwardUrl, deviceProductInfo.networkErrForwardUrl)
                && Objects.equals(networkTipText, deviceProductInfo.networkTipText)
                && Objects.equals(networkTipImage, deviceProductInfo.networkTipImage)
                && Objects.equals(productSourceType, deviceProductInfo.productSourceType)
                && Objects.equals(productName, deviceProductInfo.productName)
                && Objects.equals(model, deviceProductInfo.model)
                && Objects.equals(brand, deviceProductInfo.brand)
                && Objects.equals(icon, deviceProductInfo.icon)
                && Objects.equals(iotPlatform, deviceProductInfo.iotPlatform)
                && Objects.equals(netConfigId, deviceProductInfo.netConfigId)
                && Objects.equals(state, deviceProductInfo.state)
                && Objects.equals(skillId, deviceProductInfo.skillId)
                && Objects.equals(networkGuideStrategy, deviceProductInfo.networkGuideStrategy)
                && Objects.equals(networkConfigPolicy, deviceProductInfo.networkConfigPolicy)
                && Objects.equals(gmtCreate, deviceProductInfo.gmtCreate)
                && Objects.equals(gmtModified, deviceProductInfo.gmtModified)
                && Objects.equals(guideWord, deviceProductInfo.guideWord)
                && Objects.equals(deviceFindSource, deviceProductInfo.deviceFindSource);
    }

    /**
     * Hashes exactly the 29 fields that equals compares, which keeps the equals/hashCode contract.
     * A field added to one method but not the other breaks hash-based lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(networkDescImg, networkDescText, connectingImg, networkErrImg, networkErrText,
                networkSuccessForwardUrl, networkErrForwardUrl, networkTipText, networkTipImage, polymer,
                productViewId, commonProductId, productSourceType, productName, model, brand, icon, productCategoryId,
                operationCategoryId, iotPlatform, netConfigId, state, skillId, networkGuideStrategy, networkConfigPolicy,
                gmtCreate, gmtModified, guideWord, deviceFindSource);
    }

    public String getAnimatedIcon() {
        return animatedIcon;
    }

    public String getBindIcon() {
        return bindIcon;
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
     * Maps null to an empty string, but equals, hashCode, toString and the conversion read the raw
     * field. An entry holding null and one holding "" therefore differ there, although this getter
     * returns "" for both.
     */
    public String getDeviceFindSource() {
        return deviceFindSource == null ? "" : deviceFindSource;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDiscoverIcon() {
        return discoverIcon;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public GuideImageMap getGuideImageMap() {
        return guideImageMap;
    }

    /**
     * Same null-to-empty mapping as getDeviceFindSource; the raw field, possibly null, is what
     * equals and the conversion use.
     */
    public String getGuideWord() {
        return guideWord == null ? "" : guideWord;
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

    public String getName() {
        return name;
    }

    public String getNetConfigId() {
        return netConfigId;
    }

    public List<DeviceNetworkConfigPolicy> getNetworkConfigPolicy() {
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

    public NetworkGuideStrategy getNetworkGuideStrategy() {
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

    public boolean isDefaultSwitch() {
        return isDefaultSwitch;
    }

    public boolean isPolymer() {
        return polymer;
    }

    public void setAnimatedIcon(String animatedIcon) {
        this.animatedIcon = animatedIcon;
    }

    public void setBindIcon(String bindIcon) {
        this.bindIcon = bindIcon;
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

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setConnectingImg(String connectingImg) {
        this.connectingImg = connectingImg;
    }

    public void setDefaultSwitch(boolean defaultSwitch) {
        isDefaultSwitch = defaultSwitch;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setDeviceFindSource(String deviceFindSource) {
        this.deviceFindSource = deviceFindSource;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiscoverIcon(String discoverIcon) {
        this.discoverIcon = discoverIcon;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setGuideImageMap(GuideImageMap guideImageMap) {
        this.guideImageMap = guideImageMap;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNetConfigId(String netConfigId) {
        this.netConfigId = netConfigId;
    }

    public void setNetworkConfigPolicy(List<DeviceNetworkConfigPolicy> networkConfigPolicy) {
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

    public void setNetworkGuideStrategy(NetworkGuideStrategy networkGuideStrategy) {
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

    /**
     * Constant 0 for every instance, so the adapter never sees a second view type from this class.
     */
    @Override
    public int type() {
        return TYPE_DEVICE_PRODUCT_INFO_INT;
    }
    /**
     * Values for connectType; the field's default of 0 is CONNECTING.
     */
    public static final int CONNECTING = 0;
    public static final int CONNECT_SUCCESS = 1;
    public static final int CONNECT_ERROR = 2;

    /**
     * The guide strategy becomes a ScanNetworkGuideStrategy only when present, else null. The
     * policy list always comes out non-null: a null source gives an empty list, and null policies
     * are skipped, so three source policies with one null give two. Within each policy, a null
     * method list stays null, while a present one is copied without its null entries.
     */
    public ScanDeviceProductInfo toScanDeviceProductInfo() {
        ScanNetworkGuideStrategy scanNetworkGuideStrategy = null;
        if (this.networkGuideStrategy != null) {
            // Only the two flags are carried over, passed in the order name flag, then position
            // flag.
            scanNetworkGuideStrategy = new ScanNetworkGuideStrategy(networkGuideStrategy.getIsInvokeSetNameProcess(), networkGuideStrategy.getIsInvokeSetPositionProcess());
        }

        // The local variable has the same name as the class. Java reads that name as the variable
        // in .add calls and as the class after new or in a type argument, so renaming either one
        // must keep these uses apart.
        List<ScanDeviceNetworkConfigPolicy> ScanDeviceNetworkConfigPolicy = new ArrayList<>();
        if (networkConfigPolicy != null) {
            for (DeviceNetworkConfigPolicy policy : networkConfigPolicy) {
                if (policy != null) {
                    // Stays null when the source method list is null; only a present list is
                    // replaced by a fresh copy.
                    List<ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy> configPolicyList = null;
                    if (policy.getNetWorkConfigMethodList() != null) {
                        configPolicyList = new ArrayList<>();
                        for (DeviceNetworkConfigPolicy.NetworkConfigPolicy configPolicy : policy.getNetWorkConfigMethodList()) {
                            if (configPolicy != null) {
                                configPolicyList.add(new ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy(configPolicy.getMethod(),
                                        configPolicy.getName(), configPolicy.getType(), configPolicy.getForwardUri()));
                            }
                        }
                    }

                    // Arguments go in the order name, desc, icon, type, Bluetooth flag, sound
                    // flag, method list, ext. Swapping two adjacent String arguments would still
                    // compile.
                    ScanDeviceNetworkConfigPolicy.add(new ScanDeviceNetworkConfigPolicy(policy.getName(), policy.getDesc(),
                            policy.getIcon(), policy.getType(), policy.getEnableBluetooth(),
                            policy.isUseSoundConnecting(), configPolicyList, policy.getExt()));
                }
            }
        }
        // Takes 39 positional arguments, many of them adjacent Strings, so the order must match
        // ScanDeviceProductInfo's parameter list exactly or values land in the wrong fields
        // without a compile error.
        return new ScanDeviceProductInfo(networkDescImg, networkDescText, connectingImg, networkErrImg,
                networkErrText, networkSuccessForwardUrl, networkErrForwardUrl, networkTipText, networkTipImage, polymer,
                productViewId, commonProductId, productSourceType, productName, model, brand, icon,animatedIcon,
                productCategoryId, operationCategoryId, iotPlatform, netConfigId, productKey, state, ssid, skillId,
                scanNetworkGuideStrategy, ScanDeviceNetworkConfigPolicy, gmtCreate, gmtModified, guideWord, deviceFindSource, connectType,
                bluetoothDeviceWrapper,deviceId,devType,mac,type,isDefaultSwitch);
    }

    /**
     * Prints all 43 instance fields, including the per-device ones equals ignores. The guide
     * strategy and policy elements appear as Object's default class@hash text because those
     * classes do not override toString.
     */
    @Override
    public String toString() {
        return "DeviceProductInfo{" +
                "networkDescImg='" + networkDescImg + '\'' +
                ", networkDescText='" + networkDescText + '\'' +
                ", connectingImg='" + connectingImg + '\'' +
                ", networkErrImg='" + networkErrImg + '\'' +
                ", networkErrText='" + networkErrText + '\'' +
                ", networkSuccessForwardUrl='" + networkSuccessForwardUrl + '\'' +
                ", networkErrForwardUrl='" + networkErrForwardUrl + '\'' +
                ", networkTipText='" + networkTipText + '\'' +
                ", networkTipImage='" + networkTipImage + '\'' +
                ", polymer=" + polymer +
                ", productViewId=" + productViewId +
                ", commonProductId=" + commonProductId +
                ", productSourceType='" + productSourceType + '\'' +
                ", productName='" + productName + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", icon='" + icon + '\'' +
                ", animatedIcon='" + animatedIcon + '\'' +
                ", productCategoryId=" + productCategoryId +
                ", operationCategoryId=" + operationCategoryId +
                ", iotPlatform='" + iotPlatform + '\'' +
                ", netConfigId='" + netConfigId + '\'' +
                ", productKey='" + productKey + '\'' +
                ", state='" + state + '\'' +
                ", ssid='" + ssid + '\'' +
                ", skillId='" + skillId + '\'' +
                ", networkGuideStrategy=" + networkGuideStrategy +
                ", networkConfigPolicy=" + networkConfigPolicy +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", gmtModified='" + gmtModified + '\'' +
                ", guideWord='" + guideWord + '\'' +
                ", deviceFindSource='" + deviceFindSource + '\'' +
                ", connectType=" + connectType +
                ", bluetoothDeviceWrapper=" + bluetoothDeviceWrapper +
                ", deviceId='" + deviceId + '\'' +
                ", devType='" + devType + '\'' +
                ", mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                ", isDefaultSwitch=" + isDefaultSwitch +
                ", name='" + name + '\'' +
                ", discoverIcon='" + discoverIcon + '\'' +
                ", bindIcon='" + bindIcon + '\'' +
                ", guideImageMap=" + guideImageMap +
                '}';
    }
}
