/*
 * Declares a logging contract with five level methods, each taking a module name and a message
 * string, plus enableLog, which takes a single boolean flag.
 */
package com.alibaba.wow.oneservice.protocol.log;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

public interface WowLogServiceProtocol extends OneServiceProtocol {
    void logError(String moduleName, String msg);

    void logDebug(String moduleName, String msg);

    void logWarn(String moduleName, String msg);

    void logInfo(String moduleName, String msg);

    void enableLog(boolean enabled);

    void logVerbose(String moduleName,String msg);

}
