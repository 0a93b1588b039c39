/*
 * Keeps process-wide bindings from protocol interface names to implementation class names and
 * builds dynamic proxies that send protocol calls to one shared GlobalProtocolInvokeHandler.
 * registerProtocol adds an implementation entry to the ProtocolMeta of a protocol name;
 * getProtocolImplClassName resolves a name back and throws when none is bound, and
 * getProtocolImplObj instantiates that class reflectively. getProtocolProxy hands out one cached
 * proxy per business protocol class and one shared proxy implementing all built-in protocol
 * interfaces for every other class.
 */
package com.alibaba.wow.oneservice.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.core.meta.ProtocolMeta;
import com.alibaba.wow.oneservice.protocol.OneServiceBusinessProtocol;
import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;
import com.alibaba.wow.oneservice.protocol.accs.WowAccsServiceProtocol;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;
import com.alibaba.wow.oneservice.protocol.appMonitor.AppMonitorProtocol;
import com.alibaba.wow.oneservice.protocol.cookie.WowCookieServiceProtocol;
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol;
import com.alibaba.wow.oneservice.protocol.file.WowFileServiceProtocol;
import com.alibaba.wow.oneservice.protocol.iot.WowDeviceInfoServiceProtocol;
import com.alibaba.wow.oneservice.protocol.log.WowLogServiceProtocol;
import com.alibaba.wow.oneservice.protocol.mega.MegaServiceProtocol;
import com.alibaba.wow.oneservice.protocol.network.WowNetworkServiceProtocol;
import com.alibaba.wow.oneservice.protocol.orange.WowOrangeServiceProtocol;
import com.alibaba.wow.oneservice.protocol.preference.WowPreferenceServiceProtocol;
import com.alibaba.wow.oneservice.protocol.screen.WowScreenOrientationProtocol;
import com.alibaba.wow.oneservice.protocol.system.WowSystemServiceProtocol;
import com.alibaba.wow.oneservice.protocol.ut.WowUTServiceProtocol;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责管理Protocol与实现类之间的绑定关系，
 * 将其缓存于协议名-ProtocolMeta的map中，
 * 整个唯一构造以及绑定关系的查询都在此处，请勿进行绕过该管理类的查询或调用
 */
public final class ProtocolManager {

    public static final String TAG = "ProtocolManager";
    /**
     * 内置的全局协议接口
     */
    private static final Class<?>[] PROTOCOL_CLASSES = new Class<?>[]{
            WowAccsServiceProtocol.class,
            WowAppServiceProtocol.class,
            WowDeviceInfoServiceProtocol.class,
            WowLogServiceProtocol.class,
            WowNetworkServiceProtocol.class,
            WowOrangeServiceProtocol.class,
            WowSystemServiceProtocol.class,
            WowUTServiceProtocol.class,
            MegaServiceProtocol.class,
            EventCenterProtocol.class,
            AppMonitorProtocol.class,
            WowFileServiceProtocol.class,
            WowScreenOrientationProtocol.class,
            WowCookieServiceProtocol.class,
            WowPreferenceServiceProtocol.class
    };
    /**
     * Shared by all proxies made here, so every method call on any of them reaches this one
     * handler.
     */
    private static final GlobalProtocolInvokeHandler PROTOCOL_HANDLER = new GlobalProtocolInvokeHandler();
    /**
     * {@link OneServiceProtocol} Meta信息保存
     */
    private static final ConcurrentHashMap<String, ProtocolMeta> sProtocolBindMap = new ConcurrentHashMap<>();
    /**
     * 业务中定义的全局协议对象
     */
    private static final ConcurrentHashMap<Class<?>, Object> BUSINESS_PROTOCOL_PROXY_MAP = new ConcurrentHashMap<>();
    /**
     * The single proxy implementing all of PROTOCOL_CLASSES; volatile so the double-checked
     * creation in getProtocolProxy publishes a fully built proxy to other threads.
     */
    private static volatile Object sProtocolProxy;

    private ProtocolManager() {
    }

    /**
     * 获取当前协议绑定关系map子副本
     *
     * @return 返回全量的绑定关系map副本
     */
    public static Map<String, ProtocolMeta> getProtocolBindMap() {
        // Shallow copy: edits to the returned map do not reach sProtocolBindMap, but the
        // ProtocolMeta values are the same objects.
        return new HashMap<>(sProtocolBindMap);
    }

    /**
     * 获取{@link OneServiceProtocol}的实现类
     *
     * @param protocolInterface 协议类
     * @return 返回传入协议类的实现类对象
     */
    @NonNull
    static Object getProtocolImplObj(Class<?> protocolInterface) throws Exception {
        // Uses the implementation chosen with a null implName and throws if the protocol is
        // unbound; Class.newInstance needs an accessible no-argument constructor, and each call
        // makes a new object.
        String protocolImplClassName = getProtocolImplClassName(protocolInterface.getName());
        return Class.forName(protocolImplClassName).newInstance();
    }

    /**
     * 获得内置于oneservice中的全局协议对象代理
     *
     * @param protocolClass 要获得的协议类型，这里也可以直接传协议接口
     * @return 返回其对应的协议
     */
    @NonNull
    public static <T extends OneServiceProtocol> T getProtocolProxy(@NonNull Class<T> protocolClass) {
        Object proxy;
        // Business protocols get a proxy of their own interface; the map is read again inside the
        // lock so two threads racing on one class store only one proxy.
        if (OneServiceBusinessProtocol.class.isAssignableFrom(protocolClass)) {
            proxy = BUSINESS_PROTOCOL_PROXY_MAP.get(protocolClass);
            if (proxy == null) {
                synchronized (BUSINESS_PROTOCOL_PROXY_MAP) {
                    proxy = BUSINESS_PROTOCOL_PROXY_MAP.get(protocolClass);
                    if (proxy == null) {
                        proxy = Proxy.newProxyInstance(ProtocolManager.class.getClassLoader(),
                                new Class<?>[]{protocolClass}, PROTOCOL_HANDLER);
                        BUSINESS_PROTOCOL_PROXY_MAP.put(protocolClass, proxy);
                    }
                }
            }
        } else {
            // Every other class gets the same shared proxy, so protocolClass must be one of
            // PROTOCOL_CLASSES or a supertype of one; otherwise the unchecked cast fails where the
            // caller uses the result.
            proxy = sProtocolProxy;
            if (proxy == null) {
                synchronized (ProtocolManager.class) {
                    if (sProtocolProxy == null) {
                        // Proxy.newProxyInstance throws IllegalArgumentException if the listed
                        // interfaces declare the same method with incompatible return types or are
                        // not visible from this class loader.
                        sProtocolProxy = Proxy.newProxyInstance(ProtocolManager.class.getClassLoader(),
                                PROTOCOL_CLASSES, PROTOCOL_HANDLER);
                    }
                    proxy = sProtocolProxy;
                }
            }
        }
        return (T) proxy;
    }

    /**
     * Both shorter overloads resolve with implName null.
     */
    @NonNull
    static String getProtocolImplClassName(Class<?> protocolInterface) throws RuntimeException {
        return getProtocolImplClassName(protocolInterface.getName());
    }

    @NonNull
    static String getProtocolImplClassName(String protocolName) throws RuntimeException {
        return getProtocolImplClassName(protocolName, null);
    }

    /**
     * 根据协议类全限定名获取实现类全限定名，未注册或不存在实现时抛出异常
     *
     * @param protocolName 协议类全限定名
     * @param implName     用于选择实现，可为 null
     */
    @NonNull
    static String getProtocolImplClassName(String protocolName, @Nullable String implName) throws RuntimeException {
        // Each failure throws RuntimeException: an empty protocolName, no ProtocolMeta registered
        // for it, or getImplName returning an empty name for implName.
        if (TextUtils.isEmpty(protocolName)) {
            throw new RuntimeException("Protocol协议接口全限定名不能为空！");
        }
        ProtocolMeta protocolMeta = sProtocolBindMap.get(protocolName);
        if (protocolMeta != null) {
            String name = protocolMeta.getImplName(implName);
            if (TextUtils.isEmpty(name)) {
                throw new RuntimeException("Protocol协议接口[" + protocolName + "," + implName + "] 不存在实现！");
            }
            return name;
        }
        throw new RuntimeException("Protocol协议接口[" + protocolName + "]尚未注册！");
    }

    public static void registerProtocol(Class<?> protocolName, Class<?> implName, String platform,
                                        boolean primary) {
        // A null class on either side is ignored without a log; otherwise both are bound by fully
        // qualified name.
        if (protocolName == null || implName == null) {
            return;
        }
        registerProtocol(protocolName.getName(), implName.getName(), platform, primary);
    }

    public static void registerProtocol(@NonNull String protocolName, @NonNull String implName,
                                        @NonNull String platform, boolean primary) {
        // ConcurrentHashMap.computeIfAbsent creates the ProtocolMeta once per protocol name even
        // under concurrent registration, so every implementation lands in the same meta.
        sProtocolBindMap.computeIfAbsent(protocolName, key -> new ProtocolMeta(protocolName))
                .registerImpl(new ProtocolMeta.ProtocolImpl(implName, platform, primary));
    }
}
