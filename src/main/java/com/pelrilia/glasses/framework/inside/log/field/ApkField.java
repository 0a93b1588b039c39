/*
 * Produces the application part of a log record: the constructor prepares ApkUtil with the
 * ContextManager context, and each format call re-reads package name, version name and version
 * code, then pads three DEFAULT_VALUE slots, giving six values such as "com.a,1.0,3,-,-,-".
 */
package com.pelrilia.glasses.framework.inside.log.field;

import com.pelrilia.glasses.framework.inside.log.biz.ContextManager;
import com.pelrilia.glasses.framework.inside.log.util.ApkUtil;

/**
 * 依次为
 * 日志中的应用程序记录域对象  <br>
 * mPkgName[pkgName]          : 包名
 * mPkgVerionName[versionName]: 版本名称
 * mPkgVersionCode[versionCode]: 版本号
 */
public class ApkField extends AbstractLogField {

    /**
     * 包名
     */
    private String mPkgName;
    /**
     * 应用版本名称
     */
    private String mPkgVerionName;
    /**
     * 应用版本号
     */
    private String mPkgVersionCode;

    public ApkField(){
        //初始化 ApkUtil
        ApkUtil.initialize(ContextManager.getLogContext().getContext());
    }
    @Override
    public String format() {
        mPkgName = ApkUtil.getPkgName();
        mPkgVerionName = ApkUtil.getVersionName();
        mPkgVersionCode = ApkUtil.getVersionCode();
        return format(mPkgName , mPkgVerionName ,  mPkgVersionCode
                ,  DEFAULT_VALUE ,  DEFAULT_VALUE ,  DEFAULT_VALUE
        );
    }
}
