/*
 * Receives the link events that AmapLinkManager forwards to each registered listener.
 */
package app.link;

import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.llm.agent.api.TaxiInfo;

/**
 * 事件监听接口，用于向外层传递 SDK 事件
 */
public interface AmapLinkListener {

    void onConnected();

    void onDisconnected();

    /**
     * AmapLinkManager also calls this for a failed connection, with the failure code as
     * commandType and its message as jsonPayload.
     */
    void onCommand(int commandType, String jsonPayload);

    void onBinaryData(int dataType, byte[] data);

    void onError(int errorCode, String errorMessage);

    void onMessage(int level, String message);

    void onProgress(int progress, int state, int max);

    void onStatus(int state, int code);

    void onNaviStart();

    void onNaviStop();

    void onTaxiReceived(TaxiInfo taxiInfo);

    void onUpdateRouteGroup(AMapNaviRouteGroup routeGroup);
}
