/*
 * Relays companion-device events to every registered DeviceStateListener with the same address and
 * AssociationInfo. An association becomes onDeviceConnected and a disassociation becomes
 * onDeviceDisconnected. Listeners live in a static set shared by all instances, so a listener
 * added through one instance hears events reported through any other. init does nothing.
 */
package com.alibaba.wow.keepalive.service;

import android.companion.AssociationInfo;
import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.commonservice.device.CompanionService;

import java.util.concurrent.CopyOnWriteArraySet;

@Route(path = "/service/companion_device")
public class WowCompanionNotifier implements CompanionService {

    /**
     * Copy-on-write lets the loops below iterate while listeners are added or removed on other
     * threads, and as a set it ignores duplicate registrations.
     */
    private static final CopyOnWriteArraySet<DeviceStateListener> listeners = new CopyOnWriteArraySet<>();

    public WowCompanionNotifier() {
    }

    @Override
    public void onDeviceAssociated(@Nullable String address, @Nullable AssociationInfo associationInfo) {
        for (DeviceStateListener listener : listeners) {
            listener.onDeviceConnected(address, associationInfo);
        }
    }

    @Override
    public void addDeviceStateListener(DeviceStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void removeDeviceStateListener(DeviceStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDeviceDisassociated(@Nullable String address, @Nullable AssociationInfo associationInfo) {
        for (DeviceStateListener listener : listeners) {
            listener.onDeviceDisconnected(address, associationInfo);
        }
    }

}
