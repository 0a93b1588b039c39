/*
 * Stores values in a two-level map, keyed first by group name and then by integer item type.
 * Subclasses supply that map through getHolders, and both lookup and registration call it on every
 * access.
 */
package com.alibaba.ailabs.tg.xbone.register;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHolderSource<T> implements IHolderSource<T> {
    @Override
    public T getHolderData(String group, int type) {
        if (group != null && getHolders() != null) {
            HashMap<Integer, T> groupHolder = getHolders().get(group);
            if (groupHolder != null) {
                return groupHolder.get(type);
            }
        }
        return null;
    }

    public abstract Map<String, HashMap<Integer, T>> getHolders();

    public void registerHolder(String group, int itemType, T t) {
        // A null or empty group is ignored. A group's inner map is created on its first
        // registration. Registering the same type twice in one group replaces the earlier value.
        if (!TextUtils.isEmpty(group) && getHolders() != null) {
            HashMap<Integer, T> groupHolder = getHolders().get(group);
            if (groupHolder == null) {
                groupHolder = new HashMap<>();
                getHolders().put(group, groupHolder);
            }
            groupHolder.put(itemType, t);
        }
    }
}
