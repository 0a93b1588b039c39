/*
 * Keeps one named group of plugin classes and builds their proxies. registerPlugin stores a plugin
 * class under its annotation name and maps each annotated method name, lower-cased, to that
 * plugin. getPluginName then resolves a method to a plugin, and generateInstance or getPlugin
 * create the proxy on first use by loading the class named after the plugin plus the proxy suffix.
 * The three concurrent maps are kept in step by registerPlugin and unregisterPlugin. Method and
 * mode lookups read the plugin class and its annotations by reflection on each call.
 */
package com.alibaba.wow.oneservice.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServiceMode;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.constant.OneServiceConst;
import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneService;
import com.alibaba.wow.oneservice.core.service.OneServiceFactory;
import com.alibaba.wow.oneservice.core.service.OneServiceMethodSpec;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个 OService 插件分组，管理分组下的插件，提供插件的实例生成与管理。
 */
class OneServiceGroup implements OneServiceFactory {

    private final String                                               mGroupName;
    /**
     * Plugin name to plugin class; read by the method, mode and name-list lookups.
     */
    private final ConcurrentHashMap<String, Class<? extends BaseOneServicePlugin>> mPluginsMap         = new ConcurrentHashMap<>();
    /**
     * Plugin name to proxy, filled lazily; a failed build stores nothing, so it is retried on the
     * next request.
     */
    private final ConcurrentHashMap<String, AbsOneServiceProxy>             mPluginsInstanceMap = new ConcurrentHashMap<>();
    /**
     * Lower-cased method name or alias to plugin name; the first plugin to claim a name keeps it.
     */
    private final ConcurrentHashMap<String, String>                         mMethodsMap         = new ConcurrentHashMap<>();
    private final String tag;

    OneServiceGroup(@NonNull String groupName) {
        this.tag = "OneServiceGroup[" + groupName + "]";
        this.mGroupName = groupName;
    }

    @Nullable
    private AbsOneServiceProxy getOneServiceProxyInstance(String serviceName) {
        // The proxy class name is the plugin's package plus simple name plus "$$_Proxy":
        // com.example.FooPlugin loads com.example.FooPlugin$$_Proxy and calls its no-argument
        // constructor. A class without a package yields null.
        return mPluginsInstanceMap.computeIfAbsent(serviceName, key -> {
            Class<? extends BaseOneServicePlugin> cls = mPluginsMap.get(key);
            if (cls != null) {
                try {
                    Package pkg = cls.getPackage();
                    if (pkg != null) {
                        // 通过反射生成代理实例
                        return (AbsOneServiceProxy) Class.forName(
                                        pkg.getName() + "." + cls.getSimpleName() + OneServiceConst.PROXY_SUFFIX)
                                .newInstance();
                    }
                } catch (Exception e) {
                    OneServiceLogUtils.logError(tag, "getOneServiceProxyInstance: " + key + " >> " + e);
                }
            }
            return null;
        });
    }

    @NonNull
    private String optNonNullMethodName(@NonNull Method method, @NonNull OneServiceMethod annotation) {
        // An empty alias, which is the annotation default, falls back to the Java method name.
        String methodName = annotation.alias();
        if (!TextUtils.isEmpty(methodName)) {
            return methodName;
        }
        return method.getName();
    }

    @Override
    public OneService generateInstance(OneServiceContext context, String serviceName) {
        return getOneServiceProxyInstance(serviceName);
    }

    @Override
    public Method getMethod(String serviceName, String methodName) {
        Class<? extends BaseOneServicePlugin> cls = mPluginsMap.get(serviceName);
        try {
            if (cls != null) {
                // Matches the Java method name among annotated methods declared on the plugin
                // class itself; the alias is not consulted here. Returns the first match, or null
                // if there is none.
                for (Method method : cls.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(OneServiceMethod.class)) {
                        if (!method.isAccessible()) {
                            method.setAccessible(true);
                        }
                        if (method.getName().equals(methodName)) {
                            return method;
                        }
                    }
                }
            }
        } catch (Exception e) {
            OneServiceLogUtils.logError(tag, "getMethods error >> " + e);
        }
        return null;
    }

    @Override
    public List<OneServiceMethodSpec> getMethods(String serviceName) {
        Class<? extends BaseOneServicePlugin> cls = mPluginsMap.get(serviceName);
        List<OneServiceMethodSpec> methodSpecList = new ArrayList<>();
        try {
            if (cls != null) {
                // Takes annotated methods only, each made accessible so later reflective calls can
                // reach non-public ones. An exception ends the scan and returns what was collected
                // so far.
                for (Method method : cls.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(OneServiceMethod.class)) {
                        if (!method.isAccessible()) {
                            method.setAccessible(true);
                        }
                        OneServiceMethod annotation = method.getAnnotation(OneServiceMethod.class);
                        if (annotation != null) {
                            OneServiceMethodSpec methodSpec = new OneServiceMethodSpec();
                            methodSpec.methodName = optNonNullMethodName(method, annotation);
                            methodSpec.parameterTypes = Arrays.asList(method.getParameterTypes());
                            methodSpecList.add(methodSpec);
                        }
                    }
                }
            }
        } catch (Exception e) {
            OneServiceLogUtils.logError(tag, "getMethods error >> " + e);
        }
        return methodSpecList;
    }

    @Override
    public OneServiceMode getMode(String serviceName) {
        // Unknown plugins and classes without the annotation both fall back to DEFAULT.
        Class<? extends BaseOneServicePlugin> cls = mPluginsMap.get(serviceName);
        if (cls == null) {
            return OneServiceMode.DEFAULT;
        }
        OneServicePlugin annotation = cls.getAnnotation(OneServicePlugin.class);
        if (annotation == null) {
            return OneServiceMode.DEFAULT;
        }
        return annotation.mode();
    }

    @Nullable
    <T extends BaseOneServicePlugin> T getPlugin(@NonNull OneServicePlugin plugin) {
        // Looked up by the annotation's name only; the annotation's group is not read here.
        AbsOneServiceProxy oneServiceProxy = getOneServiceProxyInstance(plugin.name());
        if (oneServiceProxy != null) {
            return oneServiceProxy.getPlugin();
        }
        return null;
    }

    @Nullable String getPluginName(@NonNull String methodName) {
        // Lower-cased to match the keys written by mapMethods2PluginName, so lookups ignore case.
        return mMethodsMap.get(methodName.toLowerCase());
    }

    @Override
    public String getSDKName() {
        return mGroupName;
    }

    @Override
    public String getSDKVersion() {
        // A fixed value, not taken from any annotation.
        return "0.0.1";
    }

    @Override
    public List<String> getServiceNameList() {
        // A copy, so callers may change it without touching the registry.
        ArrayList<String> arrayList = new ArrayList<>(mPluginsMap.size());
        arrayList.addAll(mPluginsMap.keySet());
        return arrayList;
    }

    <T extends BaseOneServicePlugin> void mapMethods2PluginName(@NonNull Class<T> pluginClass, String pluginName) {
        try {
            // Only methods declared on the class itself are scanned. Names compare
            // case-insensitively: if one plugin claims getUser, a later getuser is logged and
            // skipped, keeping the first mapping. A repeat inside the same plugin is logged the
            // same way.
            for (Method method : pluginClass.getDeclaredMethods()) {
                if (method.isAnnotationPresent(OneServiceMethod.class)) {
                    OneServiceMethod annotation = method.getAnnotation(OneServiceMethod.class);
                    if (annotation != null) {
                        String methodName = optNonNullMethodName(method, annotation).toLowerCase();
                        String olderPluginName = mMethodsMap.get(methodName);
                        if (olderPluginName != null) {
                            Class<? extends BaseOneServicePlugin> olderPluginClass = mPluginsMap.get(olderPluginName);
                            String olderPluginClassName = olderPluginClass != null ? olderPluginClass.getName() : "NULL";
                            OneServiceLogUtils.logError(tag, tag + " 同一分组下的方法名称[" + methodName + "]不能重复！"
                                    + olderPluginClassName + " >> " + pluginClass.getName());
                        } else {
                            mMethodsMap.put(methodName, pluginName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            OneServiceLogUtils.logError(tag, "mapMethods2PluginName error >> " + e);
        }
    }

    <T extends BaseOneServicePlugin> void registerPlugin(@NonNull Class<T> pluginClass, @NonNull OneServicePlugin plugin) {
        String pluginName = plugin.name();
        // The same class under the same name only warns; a different class under a taken name is
        // logged as an error. In both cases the first registration stays and no methods are
        // remapped.
        Class<? extends BaseOneServicePlugin> existPluginClass = mPluginsMap.get(pluginName);
        if (existPluginClass != null) {
            if (existPluginClass.equals(pluginClass)) {
                OneServiceLogUtils.logWarn(tag, pluginClass.getName() + "[" + pluginName + "," + mGroupName + "] 已经注册！");
            } else {
                OneServiceLogUtils.logError(tag, tag + " 同一分组下的插件名称不能重复！"
                        + existPluginClass.getName() + " >> " + pluginClass.getName());
            }
            return;
        }
        // Methods are mapped only for a newly stored name, so each method entry names a plugin
        // present in mPluginsMap.
        mPluginsMap.put(pluginName, pluginClass);
        mapMethods2PluginName(pluginClass, pluginName);
        OneServiceLogUtils.logDebug(tag, "registerPlugin >> " + pluginClass.getName() + "[" + pluginName + "," + mGroupName + "]");
    }

    void unregisterPlugin(String pluginName) {
        Class<? extends BaseOneServicePlugin> remove = mPluginsMap.remove(pluginName);
        // removeIf on the values view deletes the backing entries, dropping every method mapped to
        // this plugin.
        mMethodsMap.values().removeIf(pluginName::equals);
        if (remove != null) {
            OneServiceLogUtils.logDebug(tag, "unregisterPlugin: " + pluginName + " >> " + remove.getName());
        }
        // Dropping the cached proxy means a later registration under this name builds a fresh
        // proxy from the new class.
        AbsOneServiceProxy olderPluginInstance = mPluginsInstanceMap.remove(pluginName);
        if (olderPluginInstance != null) {
            OneServiceLogUtils.logDebug(tag, "unregisterPlugin: " + pluginName + " >> " + olderPluginInstance.getClass().getName());
        }
    }

}
