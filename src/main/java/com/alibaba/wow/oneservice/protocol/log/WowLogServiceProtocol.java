package com.alibaba.wow.oneservice.protocol.log;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

public interface WowLogServiceProtocol extends OneServiceProtocol {
    void logError(String methodName, String msg);

    void logWarn(String methodName, String msg);

    void logDebug(String methodName, String msg);

    void logVerbose(String methodName, String msg);

    /**
     * The parameter is named logLevel but is a boolean, so no level value can be passed here.
     */
    void enableLog(boolean logLevel);

    void logInfo(String methodName,String msg);

}
