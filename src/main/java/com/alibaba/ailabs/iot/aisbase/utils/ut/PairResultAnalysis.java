/*
 * Tracks one pairing attempt per device address, from scanning to attach, and reports its outcome
 * once through TraceLog. beginScan creates the record and stamps the start time, updateStage moves
 * its state string forward, and recordSuccess or recordFailure fills in the result, sends the
 * trace and removes the record. Call beginScan first: the other three methods do nothing for an
 * address that has no record. Every method takes the same lock, so each read, change and remove on
 * a record happens as one step.
 */
package com.alibaba.ailabs.iot.aisbase.utils.ut;

import android.text.TextUtils;

import com.alibaba.wow.push.tlog.TLogUploader;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PairResultAnalysis {
    /**
     * State strings stored in PairResultBean.state; the trace reports the last one reached, which
     * shows how far the attempt got.
     */
    public static final String SCAN_DEVICE = "scanDevice";
    public static final String CONN_GATT = "connGatt";
    public static final String BLE_SMP = "bleSmp";
    public static final String CONN_L2CAP = "connL2cap";
    public static final String AUTH = "auth";
    public static final String ATTACH = "attach";

    /**
     * One in-progress record per address; an entry lives from beginScan until recordSuccess or
     * recordFailure removes it.
     */
    public final ConcurrentMap<String, PairResultBean> pairResults = new ConcurrentHashMap<>();
    /**
     * Guards whole get-modify-remove sequences; the concurrent map alone would only make single
     * map calls atomic.
     */
    public final Object lock = new Object();

    /**
     * The instance is built when this holder class is first used, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static final PairResultAnalysis INSTANCE = new PairResultAnalysis();

        public static PairResultAnalysis getInstance() {
            return INSTANCE;
        }
    }

    public static PairResultAnalysis getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Can end an attempt at any stage, because state keeps the last stage set by updateStage;
     * costTimeMs is not set here, so a failure reports 0.
     */
    public void recordFailure(String macAddress, int code, String msg) {
		synchronized (lock) {
            PairResultBean pairResultBean = pairResults.get(macAddress);
            if (pairResultBean != null) {
                pairResultBean.setCode(code);
                pairResultBean.setMessage(msg);
                pairResultBean.setResult("failed");
                TraceLog.getInstance().sendPairResultTrace(pairResultBean);
                // A second log upload happens only for attempts started as USER_MANUAL_CONNECT
                // whose failure code is not -100303.
                if (pairResultBean.getStartFrom().equals("USER_MANUAL_CONNECT") && pairResultBean.getCode() != -100303) {
                    TLogUploader.upload(macAddress, "GMA_USER_MANUAL_CONNECT_FAILED", null);
                }
                pairResults.remove(macAddress);
            }
        }
    }

    public void recordSuccess(String macAddress) {
        synchronized (lock) {
            PairResultBean pairResultBean = pairResults.get(macAddress);
            // Success counts only once the attempt has reached ATTACH; at any earlier state the
            // record stays in the map and can still end in recordFailure.
            if (pairResultBean != null && pairResultBean.getState().equals(ATTACH)) {
                pairResultBean.setCode(0);
                pairResultBean.setMessage("success");
                pairResultBean.setResult("success");
                // Elapsed time since beginScan, e.g. a start of 1000 ms and a current time of 3500
                // ms give 2500.
                pairResultBean.setCostTimeMs(System.currentTimeMillis() - pairResultBean.getStartTime());
                TraceLog.getInstance().sendPairResultTrace(pairResultBean);
                pairResults.remove(macAddress);
            }
        }
    }

    public void beginScan(String traceId, String macAddress, String startFrom, int rssi, int bondedDeviceCount) {
        synchronized (lock) {
            // An empty state marks a fresh record, so a second beginScan for an address already in
            // progress keeps the first trace id, start time and signal values.
            PairResultBean pairResultBean = pairResults.computeIfAbsent(macAddress, mac -> new PairResultBean());
            if (TextUtils.isEmpty(pairResultBean.getState())) {
                pairResultBean.setStartFrom(startFrom);
                pairResultBean.setTraceId(traceId);
                pairResultBean.setMacAddress(macAddress);
                pairResultBean.setState(SCAN_DEVICE);
                pairResultBean.setStartTime(System.currentTimeMillis());
                pairResultBean.setRssi(rssi);
                pairResultBean.setBondedDeviceCount(bondedDeviceCount);
            }
        }
    }

    public void updateStage(String macAddress, PairStage pairStage) {
        synchronized (lock) {
            PairResultBean pairResultBean = pairResults.get(macAddress);
            if (pairResultBean != null) {
                // SCAN has no case and falls to default, leaving the state unchanged.
                switch (pairStage) {
                    case GATT:
                        pairResultBean.setState(CONN_GATT);
                        break;
                    case SMP:
                        pairResultBean.setState(BLE_SMP);
                        break;
                    case L2CAP:
                        pairResultBean.setState(CONN_L2CAP);
                        break;
                    case AUTH:
                        pairResultBean.setState(AUTH);
                        break;
                    case ATTACH:
                        pairResultBean.setState(ATTACH);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
