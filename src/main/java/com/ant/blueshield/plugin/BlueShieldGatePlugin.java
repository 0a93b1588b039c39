/*
 * Plugin named "gate" that creates and caches its modules on demand. A static table maps each
 * module interface to its implementation class. getModule builds an instance on first request,
 * passes this plugin to the module's initialize, and caches it only when initialize returns 0.
 * initPlugin stores the manager and Context that modules later read through getPluginManager and
 * getContext, so it should run before modules that use them are fetched.
 */
package com.ant.blueshield.plugin;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.x.b0;
import com.alipay.alipaysecuritysdk.modules.x.f4;
import com.ant.blueshield.framework.IModule;
import com.ant.blueshield.framework.IPlugin;
import com.ant.blueshield.gate.IGateLinkModule;
import com.ant.blueshield.gate.ITrustConnectModule;
import com.ant.blueshield.impl.GateLinkModule;
import com.ant.blueshield.impl.TrustConnectModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BlueShieldGatePlugin implements IPlugin {

    public Object LOCK = new Object();

    public f4 mManager =null;
    public Context mContext = null;

    /**
     * Static and filled once in the initializer below, so every plugin instance shares the same
     * registered interfaces, and getApiList exposes them as its key set.
     */
    public static Map<Class<?>, Class<?>> interfaceMap;
    public ConcurrentHashMap<Class<?>, IModule> instanceMap;

    public BlueShieldGatePlugin() {
        instanceMap= new ConcurrentHashMap<Class<?>, IModule>();
    }

    // 记录类: 接口类，实现类
    static{
        interfaceMap = new HashMap<Class<?>, Class<?>>();
        interfaceMap.put(IGateLinkModule.class, GateLinkModule.class);
        interfaceMap.put(ITrustConnectModule.class, TrustConnectModule.class);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getName() {
        return "gate";
    }

    @Override
    public String getVersion() {
        return "10.0.0";
    }

    @Override
    public int initPlugin(f4 manager, Context context) {
        mManager = manager;
        mContext = context;
        return 0;
    }


    @Override
    public IModule getModule(Class<?> iface) {
        // Codes are 101 for a null interface, 102 for an interface missing from interfaceMap, and
        // 103 or 104 for a failed instantiation; otherwise the code is the result of initialize,
        // and any nonzero code is logged.
        int errorCode = 0;
        IModule module = null;

        if (iface == null) {
            errorCode = 101;
        } else {
            module = instanceMap.get(iface);

            if (module != null) {
                return module;
            }

            Class<?> mClass = interfaceMap.get(iface);
            if (mClass == null) {
                errorCode = 102;
            } else {
                synchronized (LOCK){
                    // The cache is checked again under LOCK, so two threads racing past the first
                    // lookup build only one instance for an interface.
                    module = instanceMap.get(iface);

                    if (module != null) {
                        return module;
                    }

                    try {
                        b0.a.e("SEC_SDK-ttm", "可信模块管理器新建实例：" + iface.toString());
                        module = (IModule) mClass.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        errorCode = 103;
                    } catch (IllegalAccessException e) {
                        errorCode = 104;
                    }

                    // module stays null only when instantiation failed
                    if (module != null) {
                        b0.a.e("SEC_SDK-ttm", "可信模块管理器初始化实例：" + iface.toString());
                        // A nonzero initialize result skips caching but the module is still
                        // returned, so the next call builds a fresh instance.
                        errorCode= module.initialize(this);
                        if (errorCode == 0) {
                            instanceMap.put(iface, module);
                            b0.a.e("SEC_SDK-ttm", "可信模块管理器构造实例成功：" + iface.toString());
                        }
                    }
                }
            }
        }
        if (errorCode != 0 ) {
            b0.a.e("SEC_SDK-ttm", "获取模块失败：" + errorCode);
        }

        return  module;
    }

    public static Set<Class<?>> getApiList() {
        return interfaceMap.keySet();
    }

    @Override
    public f4 getPluginManager() {
        return mManager;
    }
}
