/*
 * Keeps one process-wide instance, built on the first getInstance, that reads the DNS servers of
 * the active network from its ConnectivityManager link properties.
 */
package com.tencent.qqmusic.qzdownloader.module.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

import java.net.InetAddress;
import java.util.List;

/**
 * The state of the device's active network.
 */
public class NetworkStatus {
    private static volatile NetworkStatus instance;
    private final Context context;

    private NetworkStatus(Context context) {
        // The application context is kept in place of the one passed in, so the singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static NetworkStatus getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkStatus.class) {
                if (instance == null) {
                    instance = new NetworkStatus(context);
                }
            }
        }
        return instance;
    }

    /** The DNS servers of the active network, or null without one. */
    public NetworkUtils.DNS getDns() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or missing link properties both lead to the null return
        // below.
        LinkProperties link = cm == null ? null : cm.getLinkProperties(cm.getActiveNetwork());
        if (link == null) {
            return null;
        }
        List<InetAddress> servers = link.getDnsServers();
        NetworkUtils.DNS dns = new NetworkUtils.DNS();
        dns.primary = servers.size() > 0 ? servers.get(0).getHostAddress() : null;
        dns.secondary = servers.size() > 1 ? servers.get(1).getHostAddress() : null;
        return dns;
    }
}
