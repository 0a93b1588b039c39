/*
 * Produces the device part of a log record. Construction calls initialize, which hands the
 * ContextManager context to DeviceUtil only when it is non-null. Each format call then reads nine
 * device values from DeviceUtil and appends three DEFAULT_VALUE slots, so the record has twelve
 * comma-joined slots, with any empty reading shown as "-".
 */
package com.pelrilia.glasses.framework.inside.log.field;

import android.content.Context;

import com.pelrilia.glasses.framework.inside.log.biz.ContextManager;
import com.pelrilia.glasses.framework.inside.log.util.DeviceUtil;

/**
 * 依次为
 * 日志中的设备记录域对象  <br>
 * os[os]          : 操作系统
 * vendor[vendor]  : 硬件厂家
 * model[model]    : 硬件型号
 * osVersion[osVersion]: 操作系统版本
 * language[language]  : 语言
 * resolution[resolution] : 分辨率
 * isRoot[isRoot]       : 是否root
 * imei[imei]           : IMEI
 * imsi[imsi]           : IMSI
 */
public class DeviceField extends AbstractLogField {

    //os
    private String mOS;
    //硬件厂家
    private String mVendor;
    //硬件型号
    private String mModel;
    //操作系统版本
    private String mOsVersion;
    //语言
    private String mLanguage;
    //分辨率
    private String mResolution;
    //是否root
    private String mRoot;
    //IMEI
    private String mImei;
    //IMSI
    private String mImsi;

    public DeviceField(){
        //初始化
        initialize();
    }
    @Override
    public String format() {
        //获取值
        mOS = DeviceUtil.getOs();
        mVendor = DeviceUtil.getVendor();
        mModel = DeviceUtil.getModel();
        mOsVersion = DeviceUtil.getOsVersion();
        mLanguage = DeviceUtil.getLanguage();
        mResolution = DeviceUtil.getResolution();
        mRoot = DeviceUtil.isRoot();
        mImei = DeviceUtil.getImei();
        mImsi = DeviceUtil.getImsi();
        // Values after the first are filtered, so commas or brackets inside readings such as the
        // model are replaced before joining; the first slot, the OS, is not filtered.
        return format(mOS,mVendor,mModel,mOsVersion,mLanguage,mResolution,mRoot,mImei,mImsi,
                DEFAULT_VALUE ,
                DEFAULT_VALUE ,
                DEFAULT_VALUE
                );
    }

    /**
     * Can be called again after construction; with a null context it does nothing.
     */
    public void initialize() {
        //设备
        Context context = ContextManager.getLogContext().getContext();
        if (context != null) {
            DeviceUtil.initialize(context);
        }
    }
}
