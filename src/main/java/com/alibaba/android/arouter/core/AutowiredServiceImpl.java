/*
 * Injects fields into an object by running a generated syringe for its runtime class and then for
 * each superclass in turn. loadSyringe keeps up to 50 syringes in an LruCache and records class
 * names that failed to load so they are not tried again. init must run before autowire, because it
 * creates both collections.
 */
package com.alibaba.android.arouter.core;

import android.content.Context;
import android.util.LruCache;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.ArrayList;
import java.util.List;

/**
 * Mark as a service provider.
 */
@Route(path = "/arouter/service/autowired")
public class AutowiredServiceImpl implements AutowiredService {
    private LruCache<String, ISyringe> classCache;
    private List<String> blackList;

    @Override
    public void autowire(Object instance) {
        injectRecursive(instance, null);
    }

    private void injectRecursive(Object instance, Class<?> clazz) {
        // The first call passes null, so injection starts at the runtime class and then moves to
        // each superclass.
        final Class<?> targetClass = clazz == null ? instance.getClass() : clazz;
        ISyringe syringe = loadSyringe(targetClass);

        if (null != syringe) {
            syringe.inject(instance);
        }

        // 递归当前类的父类，不去递归超类系统常用类。
        final Class<?> superClazz = targetClass.getSuperclass();
        // The "android" prefix also excludes androidx classes; java.lang.Object passes, fails one
        // lookup, is blacklisted, and its null superclass ends the walk.
        if (superClazz != null && !superClazz.getName().startsWith("android")) {
            injectRecursive(instance, superClazz);
        }
    }

    /**
     * Load syringe from cache or by reflection; classes that fail to load are blacklisted.
     *
     * @param clazz Target class.
     */
    private ISyringe loadSyringe(Class<?> clazz) {
        String className = clazz.getName();
        try {
            // 无法加载的类已在黑名单中，无需重新加载
            if (!blackList.contains(className)) {
                // 优先从缓存中加载
                ISyringe syringe = classCache.get(className);
                // 缓存没有的，通过反射加载生成的注入类
                if (null == syringe) {
                    // The class must have a public no-argument constructor, as getConstructor()
                    // finds only public ones.
                    syringe = (ISyringe) Class.forName(clazz.getName() + "$$ARouter$$Autowired").getConstructor().newInstance();
                }
                // Also runs on cache hits, storing the same instance again.
                classCache.put(className, syringe);
                return syringe;
            }
        } catch (Exception e) {
            // 无法加载的类添加到黑名单，避免重复发起无用请求
            blackList.add(className);    // This instance need not autowired.
        }

        return null;
    }

    @Override
    public void init(Context context) {
        classCache = new LruCache<>(50);
        blackList = new ArrayList<>();
    }
}
