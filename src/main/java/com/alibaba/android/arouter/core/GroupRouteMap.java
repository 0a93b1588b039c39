package com.alibaba.android.arouter.core;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Map Collection facade, to fix conflicts when moved routing table occurred.
 */
public class GroupRouteMap<K, V extends Class<? extends IRouteGroup>> extends HashMap<K, V>{
    private final Map<String, RouteMeta> innerRoutes;

    // When a group is registered twice, the routes of the replaced group are loaded into innerRoutes.
    @Nullable
    @Override
    public V put(K k, V clazz) {
        // The new group class replaces the old one in the map.
        final Class<? extends IRouteGroup> v = super.put(k, clazz);
        // On a duplicate key, the replaced group's routes are loaded at once into innerRoutes, so
        // they are not lost. If loading fails, it is only logged.
        if (v != null) {
            ARouter.logger.info("ARouter::", "Load duplicated router group ["+k+"] from" + String.valueOf(clazz.getClass()));
            try {
                @Nullable
                final IRouteGroup source = v.getConstructor().newInstance();
                // 由注解预生成的class对象里面含有装载路由表的实现
                source.loadInto(innerRoutes);
            } catch (Exception e) {
                ARouter.logger.error("ARouter::", "Load duplicated router group ["+k+"] exception: " + e.getMessage());
            }
        }
        return (V) v;
    }

    public GroupRouteMap(Map<String, RouteMeta> innerRoutes) {
        // Held by reference, so loaded routes land in the caller's map.
        this.innerRoutes = innerRoutes;
    }
}
