/*
 * Declares an ARouter provider for app startup state: string constants naming what triggered a
 * startup, a call that records calendar permission status for a scenario, and two asynchronous
 * upgrade checks that return their answer through a generic single-method listener. The nested
 * classes are plain public-field holders marked @Keep, so code shrinking leaves them and their
 * fields in place.
 */
package com.alibaba.wow.commonservice;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 *  应用启动状态接口，承载启动管理器的公共能力
 */
public interface AppStatusService extends IProvider {
    /**
     * 应用启动
     */
    String APP_LAUNCH = "app_launch";
    /**
     * 应用登陆
     */
    String APP_LOGIN = "app_login";
    /**
     * 进程切换
     */
    String PROCESS_SWITCH = "process_switch";
    /**
     * 业务触发
     */
    String BUSINESS_TRIGGER = "business_trigger";

    /**
     * Callback for the upgrade checks; the result may be null, which checkDeviceUpgrade uses when
     * there is no device upgrade.
     */
    interface OnResultListener<T> {
        void onResult(@Nullable T result);
    }

    /**
     * 更新日历权限状态
     */
    void updatePermissionStatus(PermissionStatus permissionStatus, String scenario);

    /**
     * 检查 APP 是否需要升级
     */
    void checkAppUpgrade(OnResultListener<AppUpgradeResult> listener);

    /**
     * 检查端升级，不存在返回 null
     */
    void checkDeviceUpgrade(OnResultListener<DeviceUpgradeResult> listener);

    @Keep
    class PermissionStatus {
        /**
         * Boxed Boolean, so each permission can be left null, distinct from true or false.
         */
        public Boolean readCalendarPermission;
        public Boolean writeCalendarPermission;
    }

    @Keep
    class AppUpgradeResult {
        public boolean hasNewVersion;
        public boolean isForceUpgrade;
    }

    @Keep
    class DeviceUpgradeResult {
        public String version;
        public boolean canOta;
        public int compareResult;
        public ClientOptions clientOptions;
        public Map<String, Object> extInfo;
    }

    @Keep
    class ClientOptions {
        public Boolean allowForceUpgrade;
        public String forceUpgradeScenario;
        public Boolean isCancelable;
        public Boolean isSilent;
        public Boolean isForce;
        public Boolean isForceReboot;
        public Boolean isForceNight;
    }
}
