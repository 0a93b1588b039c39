/*
 * Merges the per-key maps of CreatorData from any number of IHolderCenter instances into one
 * static map, keyed first by a string and then by an integer, and exposes that merged map through
 * getHolders. The singleton is created lazily, and its constructor loads one class by name and
 * merges that class's holders. More centers can be added at any time by instance, by class or by
 * class name. A later addition overwrites an earlier entry with the same key and integer.
 */
package com.alibaba.ailabs.tg.xbone.build;

import android.text.TextUtils;

import com.alibaba.ailabs.tg.xbone.annotations.CreatorData;
import com.alibaba.ailabs.tg.xbone.annotations.IHolderCenter;
import com.alibaba.ailabs.tg.xbone.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HolderCenterProxy implements IHolderCenter {

    /**
     * Static and shared by every caller, so entries merged before get() is first called are kept,
     * and the singleton's constructor adds to them.
     */
    private final static Map<String, HashMap<Integer, CreatorData>> holders = new HashMap<>();

    private HolderCenterProxy() {
        loadClass();
        LogUtils.log("HolderCenterProxy holders: " + holders.toString());
    }

    /**
     * For each non-empty key with a non-null inner map, the entries are copied into the inner map
     * already held for that key, which is created on first use. For example, if A gives key "k"
     * {1,2} and B gives "k" {2,3}, the result is {1,2,3}, with entry 2 taken from B.
     */
    public static void addHolderCenter(IHolderCenter center) {
        if (center == null) return;
        LogUtils.log("HolderCenterProxy addHolderCenter: " + center.getClass().getCanonicalName());
        Map<String, HashMap<Integer, CreatorData>> _holders = center.getHolders();
        Set<String> keys = _holders.keySet();
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) continue;
            HashMap<Integer, CreatorData> value = _holders.get(key);
            if (value == null) continue;
            HashMap<Integer, CreatorData> search = holders.get(key);
            if (search == null) {
                search = new HashMap<>();
                holders.put(key, search);
            }
            search.putAll(value);
        }
    }

    /**
     * The Holder class's static field is initialized on the first call, so the constructor and its
     * loadClass run once, lazily, under the JVM's class-initialization rules.
     */
    public static HolderCenterProxy get() {
        return Holder.instance;
    }

    /**
     * Needs a public no-argument constructor. Any failure to create it is printed and swallowed,
     * and an instance that is not an IHolderCenter is ignored.
     */
    public static void insertClass(Class<? extends IHolderCenter> iHolderCenterClazz) {
        try {
            Object object = iHolderCenterClazz.newInstance();
            if (object instanceof IHolderCenter) {
                addHolderCenter((IHolderCenter) object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertClassName(String iHolderCenterClazzName) {
        try {
            // If no class has this name, Class.forName throws, the exception is only printed, and
            // holders stays as it was.
            Class<?> clazz = Class.forName(iHolderCenterClazzName);
            Object object = clazz.newInstance();
            if (object instanceof IHolderCenter) {
                addHolderCenter((IHolderCenter) object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadClass() {
        // The name follows the pattern ComponentProcessor.createFile uses: the apt package, then a
        // module name, then "_$HolderCenter".
        String clazz = "com.alibaba.ailabs.tg.xbone.apt.app_1777993939512_$HolderCenter";
        insertClassName(clazz);
    }

    @Override
    public Map<String, HashMap<Integer, CreatorData>> getHolders() {
        return holders;
    }

    private static class Holder {
        private static HolderCenterProxy instance = new HolderCenterProxy();
    }

}
