/*
 * Package-private forwarder that DBManager keeps for its whole life. Each report goes to the
 * current delegate, or is dropped while none is set.
 */
package com.alibaba.bee;

import java.util.Map;

class DBStatisticInterfaceProxy extends DBStatisticInterface {

    private DBStatisticInterface delegate = null;

    @Override
    public void reportResult(boolean successful, Map<String, String> map) {
        if (delegate != null) {
            delegate.reportResult(successful, map);
        }
    }

    @Override
    public void reportEvent(String eventLabel, Map<String, String> controls) {
        if (delegate != null) {
            delegate.reportEvent(eventLabel, controls);
        }
    }

    @Override
    public void reportError(String digest, String message, String reason) {
        if (delegate != null) {
            delegate.reportError(digest, message, reason);
        }
    }

    /**
     * Package-private, so only code in this package can swap the delegate;
     * DBManager.setStatisticInterface does so. Setting null turns reporting off.
     */
    void setDelegate(DBStatisticInterface delegate) {
        this.delegate = delegate;
    }
}
