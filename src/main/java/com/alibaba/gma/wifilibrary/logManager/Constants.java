/*
 * Shared string constants: the Webfs values are event ids for file-sync traces, and the last three
 * name the module a trace is filed under.
 */
package com.alibaba.gma.wifilibrary.logManager;

public class Constants {

    public final static String WEBFS_INIT_EVENT = "WebfsInit";

    public final static String WEBFS_CONNECT_EVENT = "WebfsConnect";

    public final static String WEBFS_PROPERTIES_EVENT = "WebfsProperties";

    public final static String WEBFS_DOWNLOAD_EVENT = "WebfsDownload";

    public final static String WEBFS_DELETE_EVENT = "WebfsDelete";

    public final static String WEBFS_DISCONNECT_EVENT = "WebfsDisconnect";

    public static final String WIFI_DIRECT_MODULE = "QuarkWiFiDirect";

    public static final String FILE_SYNC_MODULE = "QuarkFileSync";

    public static final String WOW_APP_MODULE = "WowApp";

}
