/*
 * Plain mutable holder for a package name, a protocol string and a search id, all null until set
 * and stored without checks.
 */
package com.alibaba.ailabs.geniesdk.protocol;

public class ProtocolUIData {
    private String packageName;
    private String protocol;
    private String searchId;

    public String getPackageName() {
        return packageName;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
