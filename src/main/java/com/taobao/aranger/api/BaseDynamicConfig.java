package com.taobao.aranger.api;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.taobao.aranger.core.entity.ext.BlackAndWhiteConfig;
import com.taobao.aranger.utils.TypeUtils;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class BaseDynamicConfig {
  /**
   * Method configs: service class name -> (method id -> {@link BlackAndWhiteConfig}).
   */
  private static final ConcurrentHashMap<String, ConcurrentHashMap<String, BlackAndWhiteConfig>> methodBlackAndWhiteConfigMap = new ConcurrentHashMap<>();
  /**
   * Service configs, keyed by service class name.
   */
  private static final ConcurrentHashMap<String, BlackAndWhiteConfig> serviceBlackAndWhiteConfigMap = new ConcurrentHashMap<>();

  /**
   * Revoke all method dynamic configuration effect.
   */
  protected void clearAllMethodBlackAndWhiteConfig() {
    // Keyed by the runtime class name, so only this subclass's own entries are dropped.
    methodBlackAndWhiteConfigMap.remove(getClass().getName());
  }

  /**
   * Revoke all service dynamic configuration effect.
   */
  protected void clearServiceBlackAndWhiteConfig() {
    // Keyed by the runtime class name, so only this subclass's own entry is dropped.
    serviceBlackAndWhiteConfigMap.remove(getClass().getName());
  }

  /**
   * Returns the service method call configuration.
   *
   * @param serviceName service class name.
   * @param methodId    method id.
   * @return dynamic config, null: no configuration.
   */
  public BlackAndWhiteConfig getMethodBlackAndWhiteConfig(String serviceName, String methodId) {
    // A null or empty name or id returns null without any lookup.
    if (!TextUtils.isEmpty(serviceName) && !TextUtils.isEmpty(methodId)) {
      ConcurrentHashMap<String, BlackAndWhiteConfig> methodBlackAndWhiteConfigMap = BaseDynamicConfig.methodBlackAndWhiteConfigMap.get(serviceName);
      if (methodBlackAndWhiteConfigMap != null) {
        return methodBlackAndWhiteConfigMap.get(methodId);
      }
    }
    return null;
  }

  /**
   * Returns the service call configuration.
   *
   * @param serviceName service class name.
   * @return dynamic config, null: no configuration.
   */
  public BlackAndWhiteConfig getServiceBlackAndWhiteConfig(String serviceName) {
    // serviceName must be non-null, because ConcurrentHashMap rejects null keys.
    return serviceBlackAndWhiteConfigMap.get(serviceName);
  }

  /**
   * Sets the config of a single service method. Ignored when method or config is null.
   *
   * @param method      service interface method
   * @param dynaConfig  configuration object
   */
  protected void notifyMethodBlackAndWhiteConfigUpdate(Method method, BlackAndWhiteConfig dynaConfig) {
    // Only methods declared by this class or one of its supertypes, such as the service interface it
    // implements, are stored. Any other method is ignored without notice.
    if (method != null && dynaConfig != null && method.getDeclaringClass().isAssignableFrom(getClass())) {
      ConcurrentHashMap<String, ConcurrentHashMap<String, BlackAndWhiteConfig>> methodBlackAndWhiteConfigMap = BaseDynamicConfig.methodBlackAndWhiteConfigMap;
      ConcurrentHashMap<String, BlackAndWhiteConfig> methodConfigMap = methodBlackAndWhiteConfigMap.get(getClass().getName());
      if (methodConfigMap == null) {
        // The inner map is created on first use and stored under the class name only after the
        // put.
        methodConfigMap = new ConcurrentHashMap<>();
      }

      // The key comes from TypeUtils.getMethodId, and getMethodBlackAndWhiteConfig must be given
      // that same id.
      methodConfigMap.put(TypeUtils.getMethodId(method), dynaConfig);
      methodBlackAndWhiteConfigMap.put(getClass().getName(), methodConfigMap);
    }
  }

  /**
   * Dynamically configure service rules.
   *
   * @param dynaConfig service dynamic config
   */
  protected void notifyServiceBlackAndWhiteConfigUpdate(BlackAndWhiteConfig dynaConfig) {
    if (dynaConfig != null) {
      serviceBlackAndWhiteConfigMap.put(getClass().getName(), dynaConfig);
    }
  }

  /**
   * Clean single method dynamic control instructions.
   *
   * @param method service interface method.
   */
  protected void removeMethodBlackAndWhiteConfig(Method method) {
    if (method != null) {
      ConcurrentHashMap<String, ConcurrentHashMap<String, BlackAndWhiteConfig>> methodBlackAndWhiteConfigMap = BaseDynamicConfig.methodBlackAndWhiteConfigMap;
      ConcurrentHashMap<String, BlackAndWhiteConfig> methodConfigMap = methodBlackAndWhiteConfigMap.get(getClass().getName());
      if (methodConfigMap != null) {
        methodConfigMap.remove(TypeUtils.getMethodId(method));
        // An empty inner map is removed, so the outer map only keeps classes that still have
        // configs.
        if (methodConfigMap.isEmpty()) {
          methodBlackAndWhiteConfigMap.remove(getClass().getName());
        }
      }
    }
  }
}
