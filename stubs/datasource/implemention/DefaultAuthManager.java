// Stand-in for the device cloud SDK's (datasource) default auth manager. The glasses' cloud auth
// server is not part of this build, so every request fails as "not connected" through its callback.
package datasource.implemention;

import datasource.AuthManager;
import datasource.NetworkCallback;
import datasource.implemention.data.DeviceInfoModel;

public class DefaultAuthManager implements AuthManager {
    public static final String NOT_CONNECTED = "-1";

    private static <T> void notConnected(NetworkCallback<T> callback) {
        if (callback != null) {
            callback.onFailure(NOT_CONNECTED, "device cloud not connected");
        }
    }

    @Override
    public void requestAuthToken(String productKey, String deviceName, String deviceSecret, NetworkCallback<String> callback) {
        notConnected(callback);
    }

    @Override
    public void getAuthRandomId(String productKey, String deviceName, NetworkCallback<String> callback) {
        notConnected(callback);
    }

    @Override
    public void requestAuthInfo(String productKey, String deviceName, NetworkCallback<String> callback) {
        notConnected(callback);
    }

    @Override
    public void requestByIndex(int index, String authInfo, NetworkCallback<String> callback) {
        notConnected(callback);
    }

    @Override
    public void requestSecret(String productKey, String deviceName, String deviceSecret, NetworkCallback<String> callback) {
        notConnected(callback);
    }

    @Override
    public void getDeviceInfo(String productKey, String deviceName, NetworkCallback<DeviceInfoModel> callback) {
        notConnected(callback);
    }

    @Override
    public void checkDeviceConnected(String clientId, String token, NetworkCallback<Boolean> callback) {
        notConnected(callback);
    }
}
