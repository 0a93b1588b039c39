package app.link;

import app.command.parser.TaxiInfoParser;
import app.navi.interactive.InteractiveDataManager;
import app.navi.interactive.LinkEventHandler;
import app.navi.source.NaviDataSource;

import com.amap.linksdk.client.AmapLinkClient;
import com.amap.linksdk.client.listener.AmapLinkDataListener;
import com.amap.linksdk.client.listener.ConnectionListener;
import com.amap.llm.agent.api.AMapContext;
import com.amap.llm.agent.api.TaxiInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件桥接层
 *
 * 实现 ConnectionListener + AmapLinkDataListener，
 * 将底层回调转换为对外层的 AmapLinkListener 事件
 *
 * 事件转换:
 * - onConnected → AmapLinkListener.onConnected()
 * - onDisconnected → AmapLinkListener.onDisconnected()
 * - onDataReceived(201) → AmapLinkListener.onTaxiReceived
 * - onDataReceived(其他) → dataManager.handleInteractiveData + 回调
 * - onConnectionFailed → AmapLinkListener.onCommand
 * - onError → AmapLinkListener.onError
 */
public class AmapLinkManager implements ConnectionListener, AmapLinkDataListener {

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a callback loop iterates,
     * without ConcurrentModificationException.
     */
    public final List<AmapLinkListener> listeners = new CopyOnWriteArrayList<>();
    public AmapLinkClient linkClient;
    public AMapContext amapContext;

    public static volatile AmapLinkManager instance;

    // 交互式数据管理器，负责按数据类型分发
    public InteractiveDataManager dataManager;

    // 强制刷新标志，随交互数据一起传给 dataManager
    public boolean forceRefresh = false;

    /**
     * 初始化，创建 AmapLinkClient 实例，注册回调监听器
     */
    public AmapLinkManager(AMapContext context, String appId) {
        this.amapContext = context;
        linkClient = new AmapLinkClient(context.getContext(), appId);
        linkClient.setConnectionListener(this);
        linkClient.registerDataListener(this);
        dataManager = InteractiveDataManager.getInstance(context);
    }

    // =============================================================================
    // ConnectionListener 回调实现
    // 本类同时实现 ConnectionListener 与 AmapLinkDataListener，
    // 对外层 AmapLinkListener 提供统一接口。
    // =============================================================================

    /**
     * 连接建立成功，转发给所有 AmapLinkListener
     */
    @Override
    public void onConnected() {
        for (AmapLinkListener listener : listeners) {
            listener.onConnected();
        }
    }

    /**
     * 连接断开，遍历所有 listener，调用其 onDisconnected() 方法
     */
    @Override
    public void onDisconnected() {
        for (AmapLinkListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    /**
     * 连接失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误描述
     */
    @Override
    public void onConnectionFailed(int errorCode, String errorMsg) {
        // 连接失败 → 转发为 onCommand(errorCode, errorMsg) 事件予以上层处理
        for (AmapLinkListener listener : listeners) {
            // The failure code arrives in the commandType slot, so listeners must tell failures
            // from real commands by the value.
            listener.onCommand(errorCode, errorMsg);
        }
    }

    // =============================================================================
    // AmapLinkDataListener 数据回调
    // - onDataReceived(201): 打车信息
    // - 其他 biz_type: 交给 InteractiveDataManager 按 type 分发
    // =============================================================================

    /**
     * 收到服务端推送数据，根据 biz_type 字段区分不同类型的数据。
     *
     * @param data   原始 JSON 数据，非打车信息的格式:
     *               {"biz_type": ..., "datas": "[{\"type\":0, \"data\":\"...\"}]"}
     * @param serial 序列号（未使用）
     *
     * 流转逻辑:
     * 1. 检查 biz_type 是否为 201（打车信息）
     * 2. 打车信息: 解析为 TaxiInfo 对象，转发给所有 listener 的 onTaxiReceived
     * 3. 非打车信息: 遍历 datas 数组，逐条分发给 InteractiveDataManager.handleInteractiveData
     */
    @Override
    public void onDataReceived(JSONObject data, int serial) {
        // Null payloads are dropped without logging.
        if (data == null) return;
        amapContext.getLoggerManager().logD("AMapLinkManager", "onDataReceived: " + data);

        // 打车信息
        int bizType = data.optInt("biz_type");
        // optInt gives 0 when biz_type is absent, so such payloads take the datas path below.
        if (bizType == 201) {
            try {
                TaxiInfo taxiInfo = new TaxiInfo();
                // 将 JSON 各字段映射到 TaxiInfo 对象
                TaxiInfoParser.parse(data, taxiInfo);

                // Each listener call is isolated: a throwing listener does not stop the rest. A
                // JSONException from parsing skips all listeners.
                for (AmapLinkListener l : listeners) {
                    if (l != null) {
                        try {
                            l.onTaxiReceived(taxiInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Taxi payloads never reach dataManager.
            return;
        }

        // 其他数据类型：交给 InteractiveDataManager.handleInteractiveData 按 type 分发
        try {
            // datas 是一个 JSON 数组字符串，每项包含 type 和 data 字段
            String datasStr = data.getString("datas");
            // getString throws when datas is missing, and the catch below then drops the whole
            // message.
            JSONArray dataArray = new JSONArray(datasStr);

            // 逐条分发
            for (int i = 0; i < dataArray.length(); i++) {
                // An item that is not an object or lacks type aborts the remaining items; earlier
                // items were already dispatched.
                JSONObject childObj = dataArray.getJSONObject(i);
                int childType = childObj.getInt("type");
                // A missing data field becomes "", never null.
                String childData = childObj.optString("data", "");

                // Every item is dispatched with source AMAP (value 2) and the current
                // forceRefresh, plus a new handler per item.
                amapContext.getLoggerManager().logD("AMapLinkManager", "onDataReceived type:" + childType + ",data:" + childData);

                // 调用交互式数据管理器按 type 分发，使用Link事件处理器回调
                dataManager.handleInteractiveData(childType, childData,
                        NaviDataSource.AMAP_NAVI_DATA_SOURCE_AMAP.getValue(),
                        forceRefresh,
                        new LinkManagerCallback(AmapLinkManager.this) {
                            // Navi start/stop go to all listeners without a per-listener
                            // try/catch, unlike the taxi path.
                            @Override
                            public void onNaviStart() {
                                for (AmapLinkListener l : listeners) {
                                    l.onNaviStart();
                                }
                            }

                            @Override
                            public void onNaviStop() {
                                for (AmapLinkListener l : listeners) {
                                    l.onNaviStop();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Error code and message are forwarded unchanged.
        for (AmapLinkListener listener : listeners) {
            listener.onError(errorCode, errorMsg);
        }
    }

}
