/*
 * Resolves service ids and hands out service instances for one context, caching each instance by
 * the mode its factory reports for the service name. getServiceId or getServiceIdByGroupMethod
 * builds an id of the form sdk/service@factoryHash and records the factory in a process-wide map.
 * getServiceInstance then checks this manager's instanceMap, then the process-wide singleton map,
 * and only otherwise asks the factory to create and initialize an instance. reset, also run by
 * onDestroy, destroys or releases what this manager holds, keeping a process-wide reference count
 * for singleton services.
 */
package com.alibaba.wow.oneservice.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.annotation.OneServiceMode;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneService;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.service.OneServiceFactory;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * instanceMap belongs to one manager, while factoryMap, singleInstanceMap and
 * singleInstanceCountMap are static and shared by every manager in the process.
 */
public class OneServiceInstanceManager {

    private static final String TAG = OneServiceInstanceManager.class.getSimpleName();
    /**
     * 服务工厂Map
     * key = 与 serviceId保持一致
     */
    private static final ConcurrentHashMap<String, OneServiceFactory> factoryMap = new ConcurrentHashMap<>(16);

    /**
     * 服务单例Map
     * key = 与 serviceId保持一致
     */
    private static final ConcurrentHashMap<String, OneService> singleInstanceMap = new ConcurrentHashMap<>(16);

    /**
     * 服务单例Count Map
     * 因为SINGLE_INSTANCE是全局的，所以保存在进程级别
     */
    private static final ConcurrentHashMap<String, Integer> singleInstanceCountMap = new ConcurrentHashMap<>(16);

    /**
     * OneService 实例Map
     * 因为DEFAULT是局部的，所以保存在实例级别
     */
    private final ConcurrentHashMap<String, OneService> instanceMap = new ConcurrentHashMap<>(32);
    private OneServiceContext mOneServiceContext;

    /**
     * Returns null when either name is empty or no factory is found; the factory is looked up by
     * sdkName alone, as a group name. Example: "mySdk", "play" and a factory whose hashCode is
     * 12345 give "mySdk/play@12345".
     */
    @Nullable
    public static String getServiceId(String sdkName, String serviceName) {
        /* 根据 sdkName 和 serviceName 拼装 serviceId */
        if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(serviceName)) {
            OneServiceLogUtils.logError(TAG, "sdkName or serviceName can not be empty");
            return null;
        }

        /* 处理单个服务的情况 */
        OneServiceFactory factory = OneServiceProvider.findOneServiceFactory(sdkName, serviceName);
        if (factory == null) {
            return null;
        }

        String serviceId = OneServiceProvider.getFactoryKey(sdkName, serviceName) + '@' + factory.hashCode();
        factoryMap.put(serviceId, factory);
        return serviceId;
    }

    /**
     * 处理groupName/methodName，优先获取Group的Factory实现，然后获取到Service
     */
    @Nullable
    public static String getServiceIdByGroupMethod(String groupName, String methodName) {
        // The group picks the factory and the method maps to a service name within it; the id's
        // prefix comes from the factory's getSDKName(), not from groupName.
        OneServiceFactory oneServiceFactory = OneServiceProvider.findOneServiceFactory(groupName);
        if (oneServiceFactory == null) {
            return null;
        }

        String serviceName = OneServiceProvider.findServiceName(groupName, methodName);
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }

        String serviceId = OneServiceProvider.getFactoryKey(oneServiceFactory.getSDKName(),
                serviceName) + '@' + oneServiceFactory.hashCode();
        factoryMap.put(serviceId, oneServiceFactory);
        OneServiceLogUtils.logDebug(TAG, "getServiceIdByGroupMethod >> serviceId = " + serviceId);

        return serviceId;
    }

    /**
     * Takes the text between the first '/' and the first '@'. For "mySdk/play@12345", startIndex 5
     * and endIndex 10 give "play". With no '@', endIndex is -1 and the result is ""; with no '/',
     * startIndex is -1 and everything before '@' is returned.
     */
    private String getServiceNameFromServiceId(String serviceId) {
        /* service name无法携带@，否则会破环serviceName的截取规则 */
        int startIndex = serviceId.indexOf("/");
        int endIndex = serviceId.indexOf("@");
        if (startIndex + 1 >= endIndex) {
            return "";
        } else {
            return serviceId.substring(startIndex + 1, endIndex);
        }
    }

    /**
     * For "mySdk/play@12345" this gives "mySdk"; an id without '/' gives "", which
     * findOneServiceFactory turns into the default group.
     */
    private String getGroupFromServiceId(String serviceId) {
        int endIndex = serviceId.indexOf("/");
        if (endIndex < 0) {
            return "";
        } else {
            return serviceId.substring(0, endIndex);
        }
    }

    public OneServiceInstanceManager(@NonNull OneServiceContext oneServiceContext) {
        mOneServiceContext = oneServiceContext;
    }

    /**
     * Returns defaultValue when no count is stored; the calls in this class pass 0.
     */
    public int getCountOrDefault(String serviceId, Integer defaultValue) {
        Integer result = singleInstanceCountMap.get(serviceId);
        if (result == null) {
            return defaultValue;
        }
        return result;
    }

    /**
     * 根据serviceId，获取OneService的实现实例类
     */
    @Nullable
    public OneService getServiceInstance(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            OneServiceLogUtils.logError(TAG, "serviceId can not be empty");
            return null;
        }

        /* 从DEFAULT范围获取服务实例 */
        OneService oneService = instanceMap.get(serviceId);
        // A singleton found here was created earlier by some manager; copying it into instanceMap
        // makes later lookups from this manager stop there, so the count rises once per manager
        // rather than once per call.
        if (oneService == null) {
            /* 从SINGLE_INSTANCE范围获取服务实例 */
            if (singleInstanceMap.containsKey(serviceId)) {
                oneService = singleInstanceMap.get(serviceId);
                instanceMap.put(serviceId, oneService);

                // Example: manager A creates the service, count 1; manager B finds it here, count
                // 2; A's reset lowers it to 1 and keeps it; B's reset reaches 0, removes it and
                // destroys it.
                int refCount = getCountOrDefault(serviceId, 0);
                singleInstanceCountMap.put(serviceId, refCount + 1);
            }
        }

        if (oneService != null) {
            return oneService;
        }

        /* 从缓存中获取或根据线Factory+serviceName创建服务实例 */
        OneServiceFactory oneServiceFactory = factoryMap.get(serviceId);
        // When the id was not recorded by getServiceId or getServiceIdByGroupMethod, the factory
        // is found from the id's group prefix and then recorded.
        if (oneServiceFactory == null) {
            oneServiceFactory = OneServiceProvider.findOneServiceFactory(getGroupFromServiceId(serviceId));
            if (oneServiceFactory == null) {
                OneServiceLogUtils.logError(TAG, "can not find OneServiceFactory, service id is " + serviceId);
                return null;
            }
            factoryMap.put(serviceId, oneServiceFactory);
        }
        String serviceName = getServiceNameFromServiceId(serviceId);
        /* create a OneService instance */
        try {
            // A null result or an exception from creation or onInitialize returns null and caches
            // nothing, so the next call tries again.
            oneService = oneServiceFactory.generateInstance(mOneServiceContext, serviceName);
            if (oneService == null) {
                OneServiceLogUtils.logError(TAG, "can not generate OneService！serviceId = " + serviceId);
                return null;
            }
            oneService.onInitialize(mOneServiceContext);
        } catch (Exception e) {
            OneServiceLogUtils.logError(TAG, "exception happen when init OneService >> " + e);
            return null;
        }

        /* put OneService to cache */
        OneServiceMode serviceMode = oneServiceFactory.getMode(serviceName);
        // DEFAULT lives only in this manager; SINGLE_INSTANCE is also shared process-wide with a
        // fresh count of 1; ALWAYS_NEW is not cached and is wrapped so it is destroyed after its
        // first call.
        if (OneServiceMode.DEFAULT == serviceMode) {
            instanceMap.put(serviceId, oneService);
        } else if (OneServiceMode.SINGLE_INSTANCE == serviceMode) {
            instanceMap.put(serviceId, oneService);
            singleInstanceMap.put(serviceId, oneService);
            singleInstanceCountMap.put(serviceId, 1);
        } else if (OneServiceMode.ALWAYS_NEW == serviceMode) {
            oneService = new OneServiceWrapper(serviceId, oneService);
        }
        return oneService;
    }

    public void onDestroy() {
        reset();

        mOneServiceContext = null;
    }

    /**
     * 处理OneService实例
     * 主要目的是为了处理OneService的回收机制
     */
    public void reset() {
        // A missing factory or DEFAULT mode destroys the instance; SINGLE_INSTANCE lowers the
        // shared count and destroys only at 0; any other mode is only dropped from instanceMap.
        for (Map.Entry<String, OneService> entry : instanceMap.entrySet()) {
            String serviceId = entry.getKey();
            OneService oneService = entry.getValue();

            OneServiceFactory factory = factoryMap.get(serviceId);
            boolean isNeedDestroy = false;
            /* 处理不同范围的实例 */
            if (factory == null) {
                OneServiceLogUtils.logError(TAG, "reset: can not find factory for " + serviceId);
                isNeedDestroy = true;
            } else if (OneServiceMode.DEFAULT == factory.getMode(getServiceNameFromServiceId(serviceId))) {
                isNeedDestroy = true;
            } else if (OneServiceMode.SINGLE_INSTANCE == factory.getMode(getServiceNameFromServiceId(serviceId))) {
                // A missing count gives -1 here, which also leads to removal and destruction.
                int refCount = getCountOrDefault(serviceId, 0) - 1;
                if (refCount <= 0) {
                    singleInstanceCountMap.remove(serviceId);
                    singleInstanceMap.remove(serviceId);
                    isNeedDestroy = true;
                } else {
                    singleInstanceCountMap.put(serviceId, refCount);
                }
            }

            if (isNeedDestroy) {
                try {
                    oneService.onServiceDestroy();
                } catch (Exception e) {
                    OneServiceLogUtils.logError(TAG, "exception happen when call OneService.onDestroy(), service name is " + entry.getKey() + " >> " + e);
                }
            }
        }
        // Singleton entries whose count stays above 0 remain in the static maps for other
        // managers.
        instanceMap.clear();
    }

    /**
     * Wraps an ALWAYS_NEW instance so each onCall runs it and then calls its onServiceDestroy;
     * onInitialize is empty because getServiceInstance already initialized the wrapped instance.
     */
    static class OneServiceWrapper implements OneService {
        String serviceId;
        OneService instance;

        private OneServiceWrapper(String serviceId, OneService oneService) {
            this.serviceId = serviceId;
            this.instance = oneService;
        }

        @Override
        public boolean onCall(OneServiceContext oneServiceContext, OneServiceCall call, OneServiceCallback callback) {
            boolean result = false;
            // If the call throws, the error is logged and false is returned; if only
            // onServiceDestroy throws, the call's result is kept.
            try {
                result = instance.onCall(oneServiceContext, call, callback);

                /* 目的是在该方法执行完毕后销毁 */
                instance.onServiceDestroy();
            } catch (Exception e) {
                OneServiceLogUtils.logError("OneServiceWrapper", "onCall Error service id is " + serviceId + " >> " + e);
            }
            return result;
        }

        @Override
        public void onInitialize(OneServiceContext context) {

        }

        @Override
        public void onServiceDestroy() {
            // Only clears the wrapper's references; the wrapped instance's onServiceDestroy is not
            // called here.
            serviceId = null;
            instance = null;
        }
    }
}
