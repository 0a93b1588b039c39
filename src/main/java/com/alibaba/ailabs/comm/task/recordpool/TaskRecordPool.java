/*
 * Keeps, for each package, the hours of day at which it was recorded, stored as JSON in private
 * SharedPreferences and trimmed to the last week. The single process-wide instance loads and
 * refreshes the stored TaskRecord when it is created. addRecord updates the model and an in-memory
 * hour index, then writes the whole model back on a background task, while hasRecord answers from
 * the hour index alone. taskRecord and hourMap are shared state that must stay in step, and
 * refreshRecords rebuilds both together.
 */
package com.alibaba.ailabs.comm.task.recordpool;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.comm.task.recordpool.TaskRecord.PkgList;
import com.alibaba.ailabs.comm.task.recordpool.TaskRecord.Record;
import com.alibaba.ailabs.genie.utils.taskpool.GenieThreadManager;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskRecordPool {

    private static final String TAG = "TaskRecordPool";
    private static final String POOL_KEY = "Pool";
    /**
     * Retention window: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; records older than this relative
     * to the reference time are dropped.
     */
    private static final long WEEK_MILLIS = 7L * 24L * 60L * 60L * 1000L;

    private SharedPreferences prefs;

    private TaskRecord taskRecord;
    /**
     * Package name mapped to the union of hours across that package's kept records; this is the
     * lookup index that hasRecord reads.
     */
    private Map<String, Set<Integer>> hourMap;

    private static volatile TaskRecordPool instance;

    /**
     * Formats the timestamp with pattern HH in the default time zone and parses the result back as
     * an int, so 14:30 local time gives 14; returns -1 if formatting or parsing throws.
     */
    private int getHourOfDay(long timestamp) {
        String date;
        try {
            date = new SimpleDateFormat("HH").format(timestamp);
            return Integer.valueOf(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The context only selects the preferences file named by TAG; the stored pool is read and
     * parsed synchronously inside this constructor.
     */
    private TaskRecordPool(@NonNull Context context) {
        prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String records = prefs.getString(POOL_KEY, "");
        loadRecords(records);
    }

    /**
     * Double-checked locking on the volatile field creates one instance per process, so the
     * context matters only on the first call that creates it.
     */
    public static TaskRecordPool getInstance(@NonNull Context context) {
        if (null != instance) {
            return instance;
        }
        synchronized (TaskRecordPool.class) {
            if (null == instance) {
                instance = new TaskRecordPool(context);
            }
        }
        return instance;
    }

    /**
     * Rebuilds hourMap and drops records more than a week older than timestamp. For each package,
     * lastTime starts at timestamp and is lowered to each older kept record, so lastRecord ends as
     * the oldest kept record, or stays unchanged if none is older. When fewer than 7 records
     * survive, lastRecord is cleared, so the next addRecord starts a new record.
     */
    private void refreshRecords(long timestamp) {
        if (null != hourMap) {
            hourMap.clear();
        } else {
            hourMap = new HashMap<>();
        }

        List<PkgList> pkgListList = taskRecord.getPkgList();
        if (null == pkgListList || pkgListList.size() == 0) {
            return;
        }
        for (PkgList pkgList : pkgListList) {
            // hourMap was just cleared, so a fresh set is used unless a package name appears
            // twice, in which case both entries share one hour set.
            Set<Integer> hours = hourMap.get(pkgList.getPkgName());
            if (null == hours) {
                hours = new HashSet<>();
            }
            pkgList.setLastTime(timestamp);
            List<Record> recordList = pkgList.getRecords();
            // A package with no records keeps lastTime equal to timestamp and gets no hourMap
            // entry.
            if (null == recordList || recordList.size() == 0) {
                continue;
            }
            List<Record> newRecordList = new ArrayList<>();
            for (Record record : recordList) {
                // drop records older than a week
                if (timestamp - record.getTimestamp() > WEEK_MILLIS) {
                    continue;
                }
                if (pkgList.getLastTime() > record.getTimestamp()) {
                    pkgList.setLastTime(record.getTimestamp());
                    pkgList.setLastRecord(record);
                }

                newRecordList.add(record);
                for (Integer hour : record.getHours()) {
                    hours.add(hour);
                }
            }

            if (newRecordList.size() < 7) {
                pkgList.setLastRecord(null);
            }
            // The kept records replace the contents of the existing list in place, so the PkgList
            // keeps the same list object.
            recordList.clear();
            recordList.addAll(newRecordList);
            hourMap.put(pkgList.getPkgName(), hours);
        }
    }


    /**
     * An empty stored string yields an empty model; parsed data is refreshed against the current
     * time, so stale records are trimmed on load.
     */
    private void loadRecords(String records) {
        if (StringUtils.isEmpty(records)) {
            initEmpty();
            return;
        }
        try {
            taskRecord = JSON.parseObject(records, TaskRecord.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        refreshRecords(System.currentTimeMillis());
    }

    private void initEmpty() {
        taskRecord = new TaskRecord();
        taskRecord.setPkgList(new ArrayList<>());
        hourMap = new HashMap<>();
    }


    /**
     * These package-private accessors return the live objects held by the pool.
     */
    Map<String, Set<Integer>> getHourMap() {
        return hourMap;
    }


    TaskRecord getTaskRecord() {
        return taskRecord;
    }


    /**
     * True only when the package's hour set contains the hour of day of timestamp; a package
     * recorded at 09:10 on an earlier day matches a query at 09:55 today, since only the hour is
     * compared. Empty names and non-positive timestamps return false.
     */
    public boolean hasRecord(String pkgName, long timestamp) {
        if (StringUtils.isEmpty(pkgName) || timestamp <= 0) {
            return false;
        }
        Integer hour = getHourOfDay(timestamp);
        return null != hourMap.get(pkgName) && hourMap.get(pkgName).contains(hour);
    }

    /**
     * Finds or creates the package's PkgList, then either starts a new Record or, when lastRecord
     * is set, moves that record's timestamp forward and adds the hour to it.
     */
    public void addRecord(@NonNull String pkgName, long timestamp) {
        if (StringUtils.isEmpty(pkgName) || timestamp < 0) {
            return;
        }
        PkgList list = null;
        for (PkgList aList : taskRecord.getPkgList()) {
            if (pkgName.equals(aList.getPkgName())) {
                list = aList;
                break;
            }
        }
        if (null == list) {
            list = new PkgList();
            list.setPkgName(pkgName);
            list.setLastTime(timestamp);
            list.setRecords(new ArrayList<>());
            taskRecord.getPkgList().add(list);
        }
        Record record = list.getLastRecord();
        Integer hour = getHourOfDay(timestamp);
        if (null == record) {
            record = new Record();
            record.setTimestamp(timestamp);
            Set<Integer> hours = new HashSet<>();
            hours.add(hour);
            record.setHours(hours);
            list.setLastRecord(record);
            list.getRecords().add(record);
        } else {
            record.setTimestamp(timestamp);
            record.getHours().add(hour);
        }

        // When more than a week separates timestamp from the package's lastTime, the model and
        // index are rebuilt by refreshRecords and the method returns there, so this call queues no
        // save.
        if (timestamp - list.getLastTime() > WEEK_MILLIS) {
            refreshRecords(timestamp);
            return;
        }
        Set<Integer> hourSet = hourMap.get(pkgName);
        if (null == hourSet) {
            hourSet = new HashSet<>();
            hourMap.put(pkgName, hourSet);
        }
        hourSet.add(hour);
        // The whole model is serialized and committed on a background task; commit writes
        // synchronously on that worker, and any failure is only printed.
        GenieThreadManager.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    prefs.edit().putString(POOL_KEY, JSON.toJSONString(taskRecord)).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
