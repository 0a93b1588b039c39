// Stand-in for the efs reporting SDK's AbsRecordLog (not served by any registry): a record log: its fields, with the log type, in logMap.
package com.efs.sdk.base.protocol.record;

import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsRecordLog implements ILogProtocol {
    protected final Map<String, Object> logMap = new HashMap<>();
    private final String logType;

    public AbsRecordLog(String logType) {
        this.logType = logType;
        logMap.put("type", logType);
    }

    @Override
    public String getLogType() {
        return logType;
    }
}
