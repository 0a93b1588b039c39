/*
 * Keeps the process-wide registry of plugin groups and a map from plugin interfaces to plugin
 * classes. registerLocalPlugin and registerPlugin file a plugin class under the group named by its
 * @OneServicePlugin annotation, record each interface it directly implements, and pass it to
 * WVPluginManager.h. Lookups by group, plugin class or interface read these maps; on a miss they
 * call OneServiceAutoRegister.waitForAutoRegisterCompletion() and, if it returns true, read once
 * more. Groups are handed out as OneServiceFactory, which OneServiceInstanceManager uses to build
 * service ids and create services.
 */
package com.alibaba.wow.oneservice.core;

import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceFactory;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务提供者
 */
public final class OneServiceProvider {

    private static final String TAG = OneServiceProvider.class.getSimpleName();
    /**
     * Keyed by group name; the lookups here replace an empty name with "OneServiceDefault".
     */
    private static final ConcurrentHashMap<String, OneServiceGroup> sGroupMap = new ConcurrentHashMap<>(10);
    /**
     * Registering another class with the same interface replaces the earlier mapping.
     */
    private static final ConcurrentHashMap<Class<?>, Class<? extends BaseOneServicePlugin>> sPluginInterfaceMap = new ConcurrentHashMap<>(10);

    @Nullable
    public static OneServiceFactory findOneServiceFactory(String sdkName, String serviceName) {
        // Only sdkName drives the lookup: an empty serviceName is logged but does not stop it.
        if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(serviceName)) {
            OneServiceLogUtils.logError(TAG, "sdkName or serviceName can not be empty!");
        }

        return findOneServiceFactory(sdkName);
    }

    @Nullable
    public static OneServiceFactory findOneServiceFactory(String group) {
        if (TextUtils.isEmpty(group)) {
            group = "OneServiceDefault";
        }
        OneServiceGroup oneServiceGroup = sGroupMap.get(group);

        // The wait runs only on a miss; a false result returns null without a log.
        if (oneServiceGroup == null && OneServiceAutoRegister.waitForAutoRegisterCompletion()) {
            // 等待完成后，继续执行
            oneServiceGroup = sGroupMap.get(group);
            if (oneServiceGroup == null) {
                OneServiceLogUtils.logError(TAG, "findOneServiceFactory 等待自动注册完成后，也未找到 OneServiceGroup >> " + group);
            }
        }

        return oneServiceGroup;
    }

    /**
     * One entry per non-empty service name of each group, in the form
     * sdkName@sdkVersion/serviceName.
     */
    public static List<String> dump() {
        List<String> result = new ArrayList<>(sGroupMap.size());
        for (Map.Entry<String, OneServiceGroup> entry : sGroupMap.entrySet()) {
            OneServiceGroup oneServiceGroup = entry.getValue();
            String sdkName = oneServiceGroup.getSDKName();
            String sdkVersion = oneServiceGroup.getSDKVersion();

            List<String> serviceNames = oneServiceGroup.getServiceNameList();
            for (String serviceName : serviceNames) {
                if (TextUtils.isEmpty(serviceName)) {
                    continue;
                }
                String dumpString = sdkName + "@" + sdkVersion + "/" + serviceName;
                result.add(dumpString);
            }
        }
        return result;
    }

    public static List<OneServiceFactory> dumpAll() {
        // The HashSet drops a group stored under more than one key; the list comes out in HashSet
        // iteration order.
        HashSet<OneServiceFactory> all = new HashSet<>(sGroupMap.values());
        return new ArrayList<>(all);
    }

    private OneServiceProvider() {
    }

    @Deprecated
    @Nullable
    public static OneServiceFactory findOneServiceFactoryByGroup(String groupName) {
        return findOneServiceFactory(groupName);
    }

    @Nullable
    public static String findServiceName(String group, String method) {
        // Unlike findOneServiceFactory, a missing group returns null without waiting for
        // auto-registration; on success the result is the group's plugin name for the method.
        if (TextUtils.isEmpty(method)) {
            OneServiceLogUtils.logError(TAG, "methodName can not be empty");
            return null;
        }

        if (TextUtils.isEmpty(group)) {
            group = "OneServiceDefault";
        }

        OneServiceGroup oneServiceGroup = sGroupMap.get(group);
        if (oneServiceGroup == null) {
            OneServiceLogUtils.logError(TAG, "OneServiceGroup[" + group + "] is not exist");
            return null;
        }

        return oneServiceGroup.getPluginName(method);
    }

    /**
     * 获取Factory的key
     *
     * @param sdkName     SDK名称
     * @param serviceName 服务名
     */
    @NonNull
    public static String getFactoryKey(String sdkName, String serviceName) {
        // For "mySdk" and "play" this gives "mySdk/play"; OneServiceInstanceManager appends '@'
        // and a factory hash and later splits the id on the first '/' and '@'.
        return sdkName + "/" + serviceName;
    }

    /**
     * 获取对应的 OneService Plugin
     *
     * @return 返回 OneServicePlugin 实例
     */
    @Nullable
    public static <T extends BaseOneServicePlugin> T getPlugin(Class<T> pluginClass) {
        if (pluginClass == null) {
            OneServiceLogUtils.logError(TAG, "OneServicePlugin can not be null");
            return null;
        }

        // The annotation is required because it supplies the group name and is also what the group
        // uses to return the plugin.
        OneServicePlugin annotation = pluginClass.getAnnotation(OneServicePlugin.class);
        if (annotation == null) {
            OneServiceLogUtils.logError(TAG, "OneServicePlugin 定义错误！请添加 @OneServicePlugin 注解！>> " + pluginClass.getSimpleName());
            return null;
        }

        String group = BaseOneServicePlugin.getNotEmptyPluginGroup(annotation);
        OneServiceGroup oneServiceGroup = sGroupMap.get(group);
        if (oneServiceGroup == null) {
            // On a miss, a true wait result allows one more read; a false result logs that
            // registration must happen first.
            if (OneServiceAutoRegister.waitForAutoRegisterCompletion()) {
                oneServiceGroup = sGroupMap.get(group);
                if (oneServiceGroup == null) {
                    OneServiceLogUtils.logError(TAG, "getPlugin 等待自动注册完成后，也未找到 OneServiceGroup >> " + pluginClass.getSimpleName());
                    return null;
                }
                OneServiceLogUtils.logInfo(TAG, "getPlugin 等待自动注册完成后，找到了 OneServiceGroup >> " + pluginClass.getSimpleName());
                return oneServiceGroup.getPlugin(annotation);
            }
            OneServiceLogUtils.logError(TAG, "请先调用 OneServiceProvider.registerPlugin() 进行插件注册！");
            return null;
        }
        return oneServiceGroup.getPlugin(annotation);
    }

    /**
     * 根据插件实现的接口获取对应的 OneServicePlugin
     */
    @Nullable
    public static <T> T getService(Class<T> serviceClass) {
        if (serviceClass == null) {
            OneServiceLogUtils.logError(TAG, "Class can not be null");
            return null;
        }

        // Two steps: the interface is mapped to its registered plugin class, then getPlugin
        // resolves the instance; the result is cast to T unchecked.
        Class<? extends BaseOneServicePlugin> pluginClass = sPluginInterfaceMap.get(serviceClass);
        if (pluginClass != null) {
            return (T) getPlugin(pluginClass);
        } else {
            String className = serviceClass.getSimpleName();
            // The wait mirrors getPlugin: one more read of sPluginInterfaceMap on true, an error
            // log on false.
            if (OneServiceAutoRegister.waitForAutoRegisterCompletion()) {
                pluginClass = sPluginInterfaceMap.get(serviceClass);
                if (pluginClass == null) {
                    OneServiceLogUtils.logError(TAG, "getService 等待自动注册完成后，也未找到 pluginClass >> " + className);
                    return null;
                }
                OneServiceLogUtils.logInfo(TAG, "getService 等待自动注册完成后，找到了 pluginClass >> " + className);
                return (T) getPlugin(pluginClass);
            }
            OneServiceLogUtils.logError(TAG, "找不到 "
                    + className
                    + " 对应的 OneServicePlugin 实现类！请确保 OneServicePlugin 已经实现了该接口，并且已经在 OneService 中注册！");
        }
        return null;
    }

    /**
     * 注册一个检测出来的 Plugin，用于本地WebView独立注册
     *
     * @param webView     本地webview
     * @param pluginClass 插件类
     */
    public static <T extends BaseOneServicePlugin> void registerLocalPlugin(IWVWebView webView,
                                                                            Class<T> pluginClass) {
        // A null class or one without @OneServicePlugin is logged and ignored, leaving every map
        // unchanged.
        if (pluginClass == null) {
            OneServiceLogUtils.logError(TAG, "OneServicePlugin can not be null");
            return;
        }

        OneServicePlugin annotation = pluginClass.getAnnotation(OneServicePlugin.class);
        if (annotation == null) {
            OneServiceLogUtils.logError(TAG, pluginClass.getSimpleName() + " is not a OneServicePlugin");
            return;
        }

        String group = BaseOneServicePlugin.getNotEmptyPluginGroup(annotation);

        // The group is created on first use, atomically for this map, with the group name passed
        // to the OneServiceGroup constructor.
        OneServiceGroup oneServiceGroup = sGroupMap.computeIfAbsent(group, OneServiceGroup::new);
        oneServiceGroup.registerPlugin(pluginClass, annotation);
        // getInterfaces lists only the interfaces the class itself declares, so ones inherited
        // through a superclass or a superinterface are not mapped for getService.
        Class<?>[] pluginInterfaces = pluginClass.getInterfaces();
        for (Class<?> pluginInterface : pluginInterfaces) {
            sPluginInterfaceMap.put(pluginInterface, pluginClass);
        }

        // The webView is null when reached through registerPlugin.
        WVPluginManager.h(webView, annotation.name(), pluginClass);
    }

    public static <T extends BaseOneServicePlugin> void registerPlugin(Class<T> pluginClass) {
        registerLocalPlugin(null, pluginClass);
    }

    public static <T extends BaseOneServicePlugin> void unregisterPlugin(Class<T> pluginClass) {
        if (pluginClass == null) {
            OneServiceLogUtils.logError(TAG, "OneServicePlugin can not be null");
            return;
        }

        OneServicePlugin annotation = pluginClass.getAnnotation(OneServicePlugin.class);
        if (annotation == null) {
            OneServiceLogUtils.logError(TAG, pluginClass.getSimpleName() + " is not a OneServicePlugin");
            return;
        }

        String group = BaseOneServicePlugin.getNotEmptyPluginGroup(annotation);

        // Only the group's entry for the annotation name is removed; sPluginInterfaceMap and the
        // group itself stay as they are.
        OneServiceGroup oneServiceGroup = sGroupMap.get(group);
        if (oneServiceGroup != null) {
            oneServiceGroup.unregisterPlugin(annotation.name());
        } else {
            OneServiceLogUtils.logError(TAG, "OneServiceGroup[" + group + "] is not exist");
        }
    }
}
