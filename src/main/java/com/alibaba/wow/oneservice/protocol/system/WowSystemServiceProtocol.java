package com.alibaba.wow.oneservice.protocol.system;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;

import java.util.List;

/**
 * Only signatures are declared here, covering app lifecycle, service control, session and
 * device-state queries.
 */
public interface WowSystemServiceProtocol extends OneServiceProtocol {
    
    void initialize();
    
    void onAppStart();
    
    void releaseResources();
    
    void refreshConfig();
    
    void onAppStop();
    
    void resetState();
    
    void startService();
    
    void stopService();
    
    void restartService();
    
    void clearSession();
    
    void removeAccount(String accountId);
    
    void setEnvironment(String environment);
    
    boolean isNetworkAvailable();
    
    boolean isDebug();
    
    boolean isLoggedIn();
    
    boolean hasPermissions(String... permissions);
    
    boolean isForeground();
    
    /**
     * All five identifiers are declared non-null.
     */
    boolean checkDeviceInfo(@NonNull String deviceId, @NonNull String userId, 
                           @NonNull String token, @NonNull String deviceType, 
                           @NonNull String deviceName);
    
    boolean isLowMemory();
    
    boolean isRooted();
    
    void onExit();
    
    long getElapsedTime(String key);
    
    void flushLogs();
    
    /**
     * Results come back through the callback, not a return value.
     */
    void requestList(List<String> urls, WowServiceCallback callback);
}
