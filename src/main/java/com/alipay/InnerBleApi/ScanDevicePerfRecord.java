/*
 * Collects timestamps for one scan-to-pay session in a process-wide singleton and turns them into
 * durations that are reported when the session ends. Callers mark stages with startBlePay,
 * startLoadModel/loadModelEnd, startEntranceBroadcast/entranceBroadcastSuccess and the first-event
 * methods. blePayEnd then derives the remaining costs, reports them through ScanxBizTracking and
 * logs them, and reset readies the fields for the next session. Every timestamp and cost starts at
 * -1, meaning not recorded. Most stage costs are measured from the entrance-broadcast success
 * time, so entranceBroadcastSuccess should precede the events it anchors.
 */
package com.alipay.InnerBleApi;

import com.alipay.InnerBleApi.ble.BleData;
import com.alipay.log.ScanxBizTracking;
import com.alipay.util.LocalLogUtils;

import java.util.LinkedHashMap;

/**
 * 扫码一键支付打点记录性能消耗
 * 加载模型耗时=》入口广播拉起耗时=》接收到第一帧蓝牙数据耗时=》接收到第一帧Rpc服务器校验耗时=》
 * 打开灯光算法检测第一帧耗时=》打开灯光到亮灯校验结果耗时=》接收蓝牙数据到蓝牙数据校验结果耗时=》
 */
public class ScanDevicePerfRecord {
    private final static String TAG="ScanDevicePerfRecod";
    /**
     * Created eagerly at class load, so getInstance needs no locking and all callers share one set
     * of fields.
     */
    private final static ScanDevicePerfRecord m_instance=new ScanDevicePerfRecord();
    private volatile long m_startBlePayTimeStamp=-1;//开始扫码用户操作
    private volatile long m_startLoadModelTimeStamp=-1;//开始加载模型
    private volatile long m_startEntranceBroadcastTimeStamp=-1;//开始入口广播
    private volatile long m_entranceBroadcastSuccessTimeStamp=-1;//入口广播成功
    private volatile long m_receivefirstBleDataTimeStamp= -1;//接收到的第一帧蓝牙广播
    private volatile long m_receivefirstRpcDataTimeStamp= -1;//接收到的第一帧Rpc数据
    /**
     * First-event latches: m_firstRpcData, m_firsterBledata, m_hasDetectLight, m_hasMatchSuccess
     * and m_hasFirstFrame each let only the first event after reset set its timestamp or cost.
     */
    private volatile boolean m_firstRpcData=false;
    private volatile boolean m_firsterBledata =false;
    private volatile long m_firstDetectLightSuccessTimeStamp=-1;//检测到的第一帧亮光时间
    private volatile boolean m_hasDetectLight=false;
    private volatile boolean m_hasMatchSuccess=false;
    private volatile boolean m_hasFirstFrame=false;
    /**
     * Costs are millisecond differences of System.currentTimeMillis and stay -1 until their stage
     * is measured.
     */
    private volatile long m_loadModelCost=-1;
    private volatile long m_blePayCost=-1;
    private volatile long m_entranceBroadcastCost=-1;
    private volatile long m_firstBleDataCost=-1;//接收第一帧蓝牙广播耗时
    private volatile long m_receiveFirstRpcDataCost=-1;//接收到第一帧Rpc数据耗时
    private volatile long m_openAlg2FirstFrameCost=-1;//打开算法到第一帧数据返回耗时
    private volatile long m_firstDetectLightSuccessCost=-1;//检测到亮灯成功耗时
    private volatile long m_firstLightFrame2MatchSuccessCost=-1;//检测到第一帧亮光到匹配成功耗时
    private volatile long m_receiveBleData2matchSuccessCost=-1;//接收到蓝牙数据到匹配成功耗时
    private volatile long m_startBleScan2receiveBledataCost=-1;//开始蓝牙扫描到收到第一帧蓝牙数据耗时
    private ScanDevicePerfRecord(){}
    public static ScanDevicePerfRecord getInstance(){
        return m_instance;
    }
    /**
     * Ends the session: the total runs from startBlePay, and the first-light, first-BLE and
     * first-RPC costs are taken relative to the broadcast success time, keeping -1 when the event
     * never came. For example, broadcast success at 1000 and first BLE data at 1250 give
     * firstBleDataCost 250, while no RPC data leaves receiveFirstRpcDataCost at -1.
     */
    public synchronized void blePayEnd(){
        m_blePayCost=System.currentTimeMillis()-m_startBlePayTimeStamp;
        m_firstDetectLightSuccessCost=m_firstDetectLightSuccessTimeStamp>-1?m_firstDetectLightSuccessTimeStamp-m_entranceBroadcastSuccessTimeStamp:m_firstDetectLightSuccessTimeStamp;
        if(m_receivefirstBleDataTimeStamp>-1){
            m_firstBleDataCost=m_receivefirstBleDataTimeStamp-m_entranceBroadcastSuccessTimeStamp;
        }else {
            m_firstBleDataCost=m_receivefirstBleDataTimeStamp;
        }
        if(m_receivefirstRpcDataTimeStamp>-1){
            m_receiveFirstRpcDataCost=m_receivefirstRpcDataTimeStamp-m_entranceBroadcastSuccessTimeStamp;
        }else {
            m_receiveFirstRpcDataCost=m_receivefirstRpcDataTimeStamp;
        }
        // LinkedHashMap keeps the report keys in the order they are put; values are strings, so
        // unrecorded costs are reported as "-1".
        LinkedHashMap<String,String> linkedHashMap=new LinkedHashMap<String, String>();
        linkedHashMap.put("loadModelCost",String.valueOf(m_loadModelCost));
        linkedHashMap.put("entranceBroadcastCost",String.valueOf(m_entranceBroadcastCost));
        linkedHashMap.put("firstBleDataCost",String.valueOf(m_firstBleDataCost));
        linkedHashMap.put("receiveFirstRpcDataCost",String.valueOf(m_receiveFirstRpcDataCost));
        linkedHashMap.put("openAlg2FirstFrameCost",String.valueOf(m_openAlg2FirstFrameCost));
        linkedHashMap.put("firstDetectLightSuccessCost",String.valueOf(m_firstDetectLightSuccessCost));
        linkedHashMap.put("receiveBleData2matchSuccessCost",String.valueOf(m_receiveBleData2matchSuccessCost));
        linkedHashMap.put("startBleScan2receiveBledataCost",String.valueOf(m_startBleScan2receiveBledataCost));
        linkedHashMap.put("m_firstLightFrame2MatchSuccessCost",String.valueOf(m_firstLightFrame2MatchSuccessCost));
        linkedHashMap.put("blePayCost",String.valueOf(m_blePayCost));
        ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_COST,linkedHashMap);
        LocalLogUtils.i(TAG,"blePayCostReport enter,m_loadModelCost = "+m_loadModelCost+",m_entranceBroadcastCost ="+m_entranceBroadcastCost+
                ",m_firstBleDataCost ="+m_firstBleDataCost+",m_receiveFirstRpcDataCost ="+m_receiveFirstRpcDataCost
                +",m_openAlg2FirstFrameCost ="+m_openAlg2FirstFrameCost+",m_firstDetectLightSuccessCost = "+
                m_firstDetectLightSuccessCost+",m_firstLightFrame2MatchSuccessCost = "+
                m_firstLightFrame2MatchSuccessCost+",m_receiveBleData2matchSuccessCost = "+
                m_receiveBleData2matchSuccessCost+",m_startBleScan2receiveBledataCost = "+ m_startBleScan2receiveBledataCost
                +",m_blePayTotalCost ="+m_blePayCost);
    }
    /**
     * Records only the first light detection after reset; later calls just log.
     */
    public synchronized void detectLightFirstFrame(){
        LocalLogUtils.i(TAG,"detectLightFirstFrame");
        if(!m_hasDetectLight) {
            m_firstDetectLightSuccessTimeStamp = System.currentTimeMillis();
            m_hasDetectLight=true;
        }
    }
    /**
     * Sets the anchor time that the first-BLE, first-RPC, first-light and first-camera-frame costs
     * are measured from, overwriting any earlier anchor.
     */
    public synchronized void entranceBroadcastSuccess(){
        m_entranceBroadcastSuccessTimeStamp=System.currentTimeMillis();
        m_entranceBroadcastCost=m_entranceBroadcastSuccessTimeStamp-m_startEntranceBroadcastTimeStamp;
    }
    /**
     * Returns the most recent receive-to-match cost, since every match overwrites it.
     */
    public synchronized long getAlgoCost(){
        return m_receiveBleData2matchSuccessCost;
    }

    public synchronized long getEntranceBroadcastCost() {
        return m_entranceBroadcastCost;
    }

    public synchronized long getReceiveFirstBleDataCost(){
        return m_firstBleDataCost;
    }

    public synchronized long getReceiveFirstRpcDataCost() {
        return m_receiveFirstRpcDataCost;
    }

    /**
     * Unsynchronized; the volatile field still makes the latest startBlePay value visible.
     */
    public long getStartBlePayTime(){
        return m_startBlePayTimeStamp;
    }
    public synchronized long getTotalCost(){
        return m_blePayCost;
    }
    /**
     * Pairs with startLoadModel and writes through the volatile field without taking the lock.
     */
    public void loadModelEnd(){
        m_loadModelCost=System.currentTimeMillis()-m_startLoadModelTimeStamp;
    }
    /**
     * Only the first camera frame after reset counts. It is measured from the broadcast success
     * time already recorded, so it must come after entranceBroadcastSuccess to give a real
     * duration.
     */
    public synchronized void onReceiveCameraFrame(){
        if(!m_hasFirstFrame){
            m_openAlg2FirstFrameCost=System.currentTimeMillis()-m_entranceBroadcastSuccessTimeStamp;
            m_hasFirstFrame=true;
        }
    }
    public synchronized void receiveBledata(){
        LocalLogUtils.i(TAG,"receiveBledata,m_firsterBledata = "+m_firsterBledata);
        if(!m_firsterBledata) {
            m_receivefirstBleDataTimeStamp = System.currentTimeMillis();
            m_firsterBledata =true;
        }
    }
    public synchronized void receiveRpcData(){
        if(!m_firstRpcData) {
            m_receivefirstRpcDataTimeStamp = System.currentTimeMillis();
            m_firstRpcData=true;
        }
    }
    /**
     * Returns every timestamp, cost and latch to its initial value. It must run between sessions,
     * because otherwise the first-event latches stay set and new first events are ignored.
     */
    public synchronized void reset(){
        m_startBlePayTimeStamp=-1;//开始扫码用户操作
        m_blePayCost=-1;
        m_startLoadModelTimeStamp=-1;//开始加载模型
        m_loadModelCost=-1;
        m_startEntranceBroadcastTimeStamp=-1;//开始入口广播
        m_entranceBroadcastCost=-1;
        m_receivefirstBleDataTimeStamp=-1;//接收到的第一帧蓝牙广播
        m_firstDetectLightSuccessTimeStamp=-1;//检测到的第一帧亮光时间
        m_firstLightFrame2MatchSuccessCost=-1;
        m_firsterBledata =false;
        m_hasDetectLight=false;
        m_hasMatchSuccess=false;
        m_receiveBleData2matchSuccessCost=-1;
        m_entranceBroadcastSuccessTimeStamp=-1;
        m_firstBleDataCost=-1;//接收第一帧蓝牙广播耗时
        m_firstDetectLightSuccessCost=-1;
        m_receivefirstRpcDataTimeStamp= -1;//接收到的第一帧Rpc数据
        m_receiveFirstRpcDataCost=-1;
        m_firstRpcData=false;
        m_openAlg2FirstFrameCost=-1;
        m_hasFirstFrame=false;
        m_startBleScan2receiveBledataCost=-1;
    }
    /**
     * Each match overwrites the receive-to-match cost, the time since the BLE data was stamped;
     * data stamped at 5200 and matched at 5350 gives 150. Only the first match after reset also
     * records the first-light-to-match and broadcast-to-BLE-data costs. data must be non-null.
     */
    public synchronized void reviceBleData2matchSuccessCost(BleData data){
        long time=System.currentTimeMillis();
        m_receiveBleData2matchSuccessCost=time-data.getTimeMillis();
        if(!m_hasMatchSuccess) {
            m_firstLightFrame2MatchSuccessCost = time-m_firstDetectLightSuccessTimeStamp;
            m_startBleScan2receiveBledataCost =data.getTimeMillis()-m_entranceBroadcastSuccessTimeStamp;
            m_hasMatchSuccess=true;
        }
        LocalLogUtils.i(TAG,"reviceBleData2matchSuccessCost,bleData time = "+
                data.getTimeMillis()+",curTime = "+time+",m_receiveBleData2matchSuccessCost = "
                +m_receiveBleData2matchSuccessCost+",m_startBleScan2receiveBledataCost = "+m_startBleScan2receiveBledataCost);
    }
    public void startBlePay(){
       m_startBlePayTimeStamp=System.currentTimeMillis();
    }
    public synchronized void startEntranceBroadcast(){
        m_startEntranceBroadcastTimeStamp=System.currentTimeMillis();
    }

    public  void startLoadModel(){
        m_startLoadModelTimeStamp=System.currentTimeMillis();
    }
}
