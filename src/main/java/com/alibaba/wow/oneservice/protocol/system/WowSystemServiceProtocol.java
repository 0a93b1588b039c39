/*
 * Declares the system-service protocol: opening settings screens and the app market, exiting the
 * app, installing a package from a path, checking permissions and authorizations, posting
 * notifications and querying free storage. Every query returns its answer synchronously except
 * requestPermissions, whose outcome comes back through a WowServiceCallback.
 */
package com.alibaba.wow.oneservice.protocol.system;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;

import java.util.List;

public interface WowSystemServiceProtocol extends OneServiceProtocol {
    
    void gotoNetworkSetting();
    
    void gotoStorageSetting();
    
    void gotoSystemSetting();
    
    void gotoNotificationSetting();
    
    void gotoBluetoothSetting();
    
    void exitApp();
    
    void gotoMarket();
    
    void gotoMicrophoneSetting();
    
    void gotoAppSetting();
    
    void gotoAssetSetting();
    
    void installApp(String path);
    
    void gotoMarketWithPkgName(String packageName);
    
    boolean isLocationAuthorized();
    
    boolean isDebug();
    
    boolean isMicrophoneAuthorized();
    
    boolean hasPermissions(String... permissions);
    
    boolean isAssetAuthorized();
    
    /**
     * All five arguments are declared non-null.
     */
    boolean showNotification(@NonNull String channelId, @NonNull String channelName, 
                           @NonNull String contentTitle, @NonNull String contentText, 
                           @NonNull String targetUrl);
    
    boolean isNotificationEnabled();
    
    boolean isCameraAuthorized();
    
    void gotoCameraSetting();
    
    long getAvailableStorageSpace(String path);
    
    void gotoLocationSetting();
    
    /**
     * Nothing is returned here, so callers must wait for the callback before acting on the
     * requested permissions.
     */
    void requestPermissions(List<String> permissions, WowServiceCallback callback);
}
