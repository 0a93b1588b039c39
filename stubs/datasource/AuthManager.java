// Stand-in for the device cloud SDK's (datasource) auth manager: the requests the glasses' cloud
// auth and OTA services answer.
package datasource;

import datasource.implemention.data.DeviceInfoModel;

public interface AuthManager {
    void requestAuthToken(String productKey, String deviceName, String deviceSecret, NetworkCallback<String> callback);

    void getAuthRandomId(String productKey, String deviceName, NetworkCallback<String> callback);

    void requestAuthInfo(String productKey, String deviceName, NetworkCallback<String> callback);

    void requestByIndex(int index, String authInfo, NetworkCallback<String> callback);

    void requestSecret(String productKey, String deviceName, String deviceSecret, NetworkCallback<String> callback);

    void getDeviceInfo(String productKey, String deviceName, NetworkCallback<DeviceInfoModel> callback);

    void checkDeviceConnected(String clientId, String token, NetworkCallback<Boolean> callback);
}
