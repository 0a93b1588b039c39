package com.alibaba.wow.oneservice.impl.appMonitor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.commonservice.RemoteLogService;
import com.alibaba.wow.oneservice.protocol.appMonitor.AppMonitorProtocol;
import com.alibaba.wow.router.OService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Forwards metrics to AppMonitor. Failures in statistics, serialisation and registration are
 * logged, not thrown.
 */
@Route(path = "/service/appMonitor")
public class AppMonitorServiceImpl implements AppMonitorProtocol {
    private static final String TAG = "AppMonitorServiceImpl";
    /**
     * Module and monitor point pairs, added only once AppMonitor.register returns without
     * throwing, so a failed registration is retried on the next stats call.
     */
    private final Set<String> registeredPoints = ConcurrentHashMap.newKeySet();

    @Override
    public void recordCount(String module, String monitorPoint, Double count, Map<String, Object> args) {
        String agrString = toJsonString(args);
        AppMonitor.Counter.commit(module, monitorPoint, agrString, count);
    }

    @Override
    public void recordStatistics(String module, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measures) {
        try {
            // Registration runs at most once per module and monitor point and uses the key sets of
            // the first call for that pair where both maps are non-null.
            if (!registeredPoints.contains(module + "\u0000" + monitorPoint)
                    && dimensions != null && measures != null) {
                registerMonitor(module, monitorPoint, measures.keySet(),
                        dimensions.keySet(), true);
            }
            HashMap<String, String> dims = dimensions != null ? new HashMap<>(dimensions) : new HashMap<>();
            HashMap<String, Double> meas = measures != null ? new HashMap<>(measures) : new HashMap<>();
            DimensionValueSet dimensionSet = DimensionValueSet.create();
            dimensionSet.setMap(dims);
            MeasureValueSet measureSet = MeasureValueSet.create();

            for (Map.Entry<String, Double> entry : meas.entrySet()) {
                String key = entry.getKey();
                Double value = entry.getValue();
                // Measures with an empty key or a null value are dropped; the remaining ones are
                // still committed.
                if (StringUtils.isEmpty(key) || value == null) {
                    continue;
                }
                measureSet.setValue(key, value);
            }
            AppMonitor.Stat.commit(module, monitorPoint, dimensionSet, measureSet);
        } catch (Exception e) {
            LogUtils.e(TAG, "statCommit error: " + e.getMessage());
        }
    }

    @Override
    public void recordException(String module, String monitorPoint, String errorCode, String errorMsg, Map<String, Object> args) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg, toJsonString(args));
        LogUtils.e(TAG, String.format("commitFail: module=%s, monitorPoint=%s, errorCode=%s, errorMsg=%s, args=%s",
                module, monitorPoint, errorCode, errorMsg, args));

        // args are added after errorCode and errorMsg, so an args entry under either key replaces
        // them.
        Map<String, Object> tLogMap = new HashMap<>();
        tLogMap.put("errorCode", errorCode);
        tLogMap.put("errorMsg", errorMsg);
        if (args != null) {
            tLogMap.putAll(args);
        }

        RemoteLogService service = OService.getService(RemoteLogService.class);
        service.send(module, monitorPoint, tLogMap);
    }

    @Override
    public void recordEvent(String module, String monitorPoint, Map<String, Object> args) {
        String agrString = toJsonString(args);
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, agrString);
    }

    /**
     * Returns "" for a null or empty map and when serialisation fails, so commits never get a null
     * argument string.
     */
    public String toJsonString(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return "";
    }


    public void registerMonitor(String module, String monitorPoint,
                                Set<String> measureSets,
                                Set<String> dimensionSets,
                                boolean isCommitDetail) {

        try {
            MeasureSet measureSet = MeasureSet.create();
            if (measureSets != null) {
                measureSets.forEach(measureSet::addMeasure);
            }
            DimensionSet dimensionSet = DimensionSet.create();
            if (dimensionSets != null) {
                dimensionSets.forEach(dimensionSet::addDimension);
            }
            AppMonitor.register(module, monitorPoint,
                    measureSet, dimensionSet, isCommitDetail);
            registeredPoints.add(module + "\u0000" + monitorPoint);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

}
