package com.alibaba.ailabs.gma.mtop;

import com.alibaba.ailabs.gma.mtop.model.DeviceCard;
import com.alibaba.ailabs.gma.mtop.model.DeviceStatusBean;
import com.alibaba.ailabs.gma.mtop.model.GmaOtaInfo;
import com.alibaba.ailabs.gma.mtop.model.GuideSkillInfo;
import com.alibaba.ailabs.gma.mtop.model.SelectGlassesBean;
import com.alibaba.ailabs.gma.scan.ScanDeviceProductInfo;
import com.alibaba.ailabs.gma.scan.mtop.DeviceProductInfo;
import com.alibaba.wow.network.mtop.Call;
import com.alibaba.wow.network.mtop.api.ApiName;
import com.alibaba.wow.network.mtop.api.NeedEcode;
import com.alibaba.wow.network.mtop.api.NeedSession;
import com.alibaba.wow.network.mtop.api.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * MTOP，设备相关接口
 */
public interface DeviceRequestApi {

    /**
     * 解绑
     * 通知云端解除该 uuid 设备的绑定
     */
    @NeedSession(false)
    @NeedEcode(false)
    @ApiName("mtop.alibaba.genie.devicemgtbizhsfservice.unbinddeviceforapp")
    Call<String> unbindDeviceByUUIID(@Parameter("uuid") String uuid);

    /**
     * 更新眼镜名称
     */
    @NeedSession(false)
    @NeedEcode(false)
    @ApiName("mtop.alibaba.genie.deviceinfohsfservice.updatename")
    Call<Boolean> updateDeviceName(@Parameter("uuid") String uuid, @Parameter("userId") String userId, @Parameter("name") String name);

    /**
     * 查询眼镜刷场景模式的类型
     */
    @NeedSession(false)
    @NeedEcode(false)
    @ApiName("mtop.alibaba.genie.devicebizservice.listproductnetwork")
    Call<ArrayList<SelectGlassesBean>> queryGlassesTypes();

    /**
     * 获取当前用户用于配对的设备云端信息
     */
    @NeedSession(false)
    @NeedEcode(false)
    @ApiName("mtop.alibaba.genie.devicebizservice.listdeviceinfobyuseridforpair")
    Call<List<DeviceCard>> getAllDevices();

    
    /**
     * 根据 commonProductId 获取设备详情
     */
    @ApiName("mtop.alibaba.genie.device.getCommonProductDetail")
    Call<ScanDeviceProductInfo> deviceGetCommonProductDetail(@Parameter("commonProductId") int commonProductId);



    /**
     * 获取眼镜OTA信息
     */
    @NeedEcode(false)
    @NeedSession(false)
    @ApiName("mtop.alibaba.genie.otaadapterhsfservice.querygmaotainfonew")
    Call<GmaOtaInfo> queryGMAOTAInfo(@Parameter("uuid") String deviceId, @Parameter("appVersion") String GMAVersion,
                                     @Parameter("currentFirmwareVersion") String glassesVersion);

    /**
     * 设备插件，请求设备状态
     */
    @ApiName("mtop.alibaba.aicloud.device.getstatus")
    Call<DeviceStatusBean> getDeviceStatus(@Parameter("uuid") String deviceId);


    /**
     * 获取扫一扫设备插件
     */
    @ApiName("mtop.alibaba.genie.device.getScanProductInfo")
    Call<DeviceProductInfo> deviceGetScanProductInfo(@Parameter("queryParams") String params);

    /**
     * 获取设备引导技能信息
     */
    @ApiName("mtop.alibaba.genie.oobeservice.getoobeskillinfo")
    @NeedEcode(false)
    @NeedSession(false)
    Call<GuideSkillInfo> queryGuideSkillInfo(@Parameter("uuid") String uuid);

}
