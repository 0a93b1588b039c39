/*
 * JSON-mapped model of per-package usage history: a list of packages, each with dated records that
 * hold the set of hours of day in which the package was recorded. TaskRecordPool parses it from
 * JSON and writes it back, so these fields and their getter and setter pairs define the stored
 * format.
 */
package com.alibaba.ailabs.comm.task.recordpool;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Set;

public class TaskRecord {
    private List<PkgList> pkgList;

    public List<PkgList> getPkgList() {
        return pkgList;
    }

    public void setPkgList(List<PkgList> pkgList) {
        this.pkgList = pkgList;
    }

    public static class PkgList {
        private String pkgName;
        private List<Record> records;


        /**
         * lastRecord and lastTime are left out of serialized JSON, so after parsing they are null
         * and 0 until TaskRecordPool recomputes them in its refresh step.
         */
        @JSONField(serialize = false)
        private Record lastRecord;

        @JSONField(serialize = false)
        private long lastTime;

        public long getLastTime() {
            return lastTime;
        }

        public Record getLastRecord() {
            return lastRecord;
        }

        public String getPkgName() {
            return pkgName;
        }

        public List<Record> getRecords() {
            return records;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public void setLastRecord(Record lastRecord) {
            this.lastRecord = lastRecord;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setRecords(List<Record> records) {
            this.records = records;
        }
    }

    public static class Record {
        private long timestamp;
        /**
         * Hours of day in which this record was touched; being a set, adding an hour that is
         * already present changes nothing.
         */
        private Set<Integer> hours;

        public long getTimestamp() {
            return timestamp;
        }

        public Set<Integer> getHours() {
            return hours;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setHours(Set<Integer> hours) {
            this.hours = hours;
        }
    }
}
