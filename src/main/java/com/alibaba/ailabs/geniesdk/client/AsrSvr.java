/*
 * Binder service for the older ASR interface. Each supported call is forwarded to the shared
 * ClientManager, while getService, updateAppScene and onFarDeviceData return null and
 * sendEventToServer returns -1. Registration turns the component string into an AsrClientInfo and
 * wraps the remote callback before handing both to the manager.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.yunos.tv.alitvasr.IAliTVASR;
import com.yunos.tv.alitvasr.IAliTVASRCallback;
import com.yunos.tv.alitvasr.IAliTVASRResponseCallback;
import com.yunos.tv.alitvasr.IAliTVASRTTSCallback;

import org.json.JSONObject;

public class AsrSvr extends IAliTVASR.Stub {
    private ClientManager mClientManager;

    public AsrSvr(ClientManager clientManager) {
        mClientManager = clientManager;
    }

    private ClientManager getClientManager() {
        return mClientManager;
    }

    @Override
    public void registerCallback(String componentName, IAliTVASRCallback callback, boolean showFloatingView) throws RemoteException {
        NativeClientCallback clientCallback = new NativeClientCallback(callback, componentName);
        AsrClientInfo clientInfo = new AsrClientInfo();
        String packageName = componentName;
        String pkg = null;
        String className = null;
        try {
            JSONObject jsonObject = new JSONObject(componentName);
            packageName = jsonObject.getString("packageName");
            pkg = jsonObject.optString("pkg", null);
            className = jsonObject.optString("className", null);
        } catch (Exception e) {
        }
        clientInfo.setPackageName(packageName);
        clientInfo.setPkg(pkg);
        clientInfo.setClassName(className);
        clientInfo.setShowUI(showFloatingView);
        getClientManager().registerCallback(clientInfo, clientCallback);
    }

    @Override
    public void unregisterCallback(String componentName) throws RemoteException {
        getClientManager().unregisterCallback(componentName);
    }

    @Override
    public IBinder getService(int serviceType, Bundle extraData) throws RemoteException {
        return null;
    }

    @Override
    public Bundle updateAppScene(Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public Bundle onFarDeviceData(Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public int sendEventToServer(String action, String nlp, String extraInfo, IAliTVASRResponseCallback callback) throws RemoteException {
        return -1;
    }

    @Override
    public void showASRUI(String componentName, boolean display) throws RemoteException {
        getClientManager().showASRUI(componentName, display);
    }

    @Override
    public boolean playTTS(String ttsText) throws RemoteException {
        // Behaves like playTTSWithCallback with no callback.
        return playTTSWithCallback(ttsText, null);
    }

    @Override
    public boolean playTTSWithCallback(String ttsText, IAliTVASRTTSCallback callback) throws RemoteException {
        return getClientManager().playTTSWithCallback(ttsText, callback);
    }

    @Override
    public void stopTTS() throws RemoteException {
        getClientManager().stopTTS();
    }

    @Override
    public void setAliTVASREnable(String componentName, boolean enable) throws RemoteException {
        getClientManager().setEnable(componentName, enable);
    }

    @Override
    public void setASRMode(String componentName, int mode) throws RemoteException {
        getClientManager().setASRMode(componentName, mode);
    }

    @Override
    public void setResultMode(String componentName, int mode) throws RemoteException {
        getClientManager().setResultMode(componentName, mode);
    }

    @Override
    public Bundle clientToAsr(int clientMessageType, Bundle clientMessageBundle) throws RemoteException {
        return getClientManager().clientToAsr(clientMessageType, clientMessageBundle);
    }
}
