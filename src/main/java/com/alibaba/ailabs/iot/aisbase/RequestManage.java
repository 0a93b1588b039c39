/*
 * Shared facade for auth and device requests: each method checks that an AuthManager is present
 * and otherwise passes its arguments and callback straight to it. The manager starts as
 * DefaultAuthManager and can be swapped with setAuthManager; results reach the caller only through
 * the callback.
 */
package com.alibaba.ailabs.iot.aisbase;

import androidx.annotation.NonNull;

import datasource.AuthManager;
import datasource.NetworkCallback;
import datasource.implemention.DefaultAuthManager;
import datasource.implemention.data.DeviceInfoModel;

public class RequestManage {
    /**
     * Public and replaceable; if set to null, every request fails at once through its callback
     * instead of reaching the auth manager.
     */
    public AuthManager authManager = new DefaultAuthManager();

    public static RequestManage getInstance() {
        return SingletonHolder.getInstance();
    }

    public void requestAuthToken(@NonNull String pk, @NonNull String dn, @NonNull String ds, @NonNull  boolean isBleDevice, NetworkCallback<String> callback) {
        if (authManager == null) {
            // Fails with empty code and message, whereas requestAuthInfo, requestSecret,
            // getDeviceInfo and checkDeviceConnected report code -303 with a message; the callback
            // must be non-null here or a NullPointerException is thrown.
            callback.onFailure("", "");
            return;
        }
        authManager.requestAuthToken(pk, dn, ds, callback);

    }

    public void getAuthRandomId(@NonNull String pk, @NonNull String dn, @NonNull boolean isBleDevice, NetworkCallback<String> callback) {
        new StringBuilder().append("getAuthRandomId ").append(pk);
        if (authManager == null) {
            callback.onFailure("", "");
            return;
        }
        authManager.getAuthRandomId(pk, dn, callback);
    }

    public void requestAuthInfo(@NonNull String pk, @NonNull  String dn, NetworkCallback<String> callback) {
        if (authManager == null) {
            callback.onFailure(String.valueOf(-303), "Network not initialized");
            return;
        }
        authManager.requestAuthInfo(pk, dn, callback);

    }

    public void requestByIndex(@NonNull int index, @NonNull String authInfo, NetworkCallback<String> callback) {
        if (authManager == null) {
            callback.onFailure("", "");
            return;
        }
        authManager.requestByIndex(index, authInfo, callback);
    }


    public void requestSecret(@NonNull  String pk, @NonNull  String dn, @NonNull String ds, NetworkCallback<String> callback) {
        if (authManager == null) {
            callback.onFailure(String.valueOf(-303), "Network not initialized");
            return;
        }
        authManager.requestSecret(pk, dn, ds,callback);
    }

    /**
     * Changes the manager of this instance only; call it on getInstance() to change what the
     * shared facade uses.
     */
    public void setAuthManager(AuthManager authManager) {
        this.authManager = authManager;
    }

    public void getDeviceInfo(@NonNull String pk,@NonNull String dn, NetworkCallback<DeviceInfoModel> callback) {
        if (authManager == null) {
            callback.onFailure(String.valueOf(-303), "Network not initialized");
            return;
        }
        authManager.getDeviceInfo(pk, dn, callback);
    }

    public void checkDeviceConnected(@NonNull String clientId, @NonNull String token, NetworkCallback<Boolean> callback) {
        if (authManager == null) {
            callback.onFailure(String.valueOf(-303), "Network not initialized");
            return;
        }
        authManager.checkDeviceConnected(clientId, token, callback);
    }

    /**
     * INSTANCE is built when this holder class first initializes, normally on the first
     * getInstance call, and JVM class initialization makes that creation happen once.
     */
    public	static class SingletonHolder {
        public static final RequestManage INSTANCE = new RequestManage();

        public static RequestManage getInstance() {
            return INSTANCE;
        }
    }

}
