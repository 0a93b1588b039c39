/*
 * Reporting hooks that do nothing by default. Subclasses override them and register through
 * DBManager.setStatisticInterface.
 */
package com.alibaba.bee;

import java.util.Map;

public class DBStatisticInterface {

    public void reportResult(boolean successful, Map<String, String> map){}
    public void reportEvent(String eventLabel, Map<String, String> controls) {}
    public void reportError(String digest, String message, String reason) {}
}
