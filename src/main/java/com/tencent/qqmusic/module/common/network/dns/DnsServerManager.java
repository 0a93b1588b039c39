/*
 * Collects DNS server addresses as strings, without duplicates and in first-seen order. The
 * singleton registers a network callback when it is built; the callback replaces the whole set
 * with the servers of whichever network's link properties last changed. getDnsServers returns a
 * copy, and only when the set is empty does it first fill it from the net.dns1 and net.dns2 system
 * properties. Both paths change the set while holding its monitor.
 */
package com.tencent.qqmusic.module.common.network.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkRequest;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.os.PropertyUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DnsServerManager {
    private static final String TAG = "DnsServerManager";

    private static final String INVALID_ADDRESS = "0.0.0.0";
    /**
     * Time limit for each system property read in the fallback.
     */
    private static final int DNS_PROPERTY_TIMEOUT_MS = 2_000;

    private static final String SOURCE_NETWORK_REQUEST = "NetworkRequest";
    private static final String SOURCE_WIFI = "Wifi";
    private static final String SOURCE_SYSTEM = "System";

    private static final class InstanceHolder {
        private static final DnsServerManager instance = new DnsServerManager();
    }
    private final Set<String> dnsServers = new LinkedHashSet<>();

    /**
     * The first getInstance call starts listening through Global.getContext(). If no
     * ConnectivityManager comes back, no callback is registered and only the system-property
     * fallback fills the set.
     */
    private DnsServerManager() {
        registerDnsListener();
    }

    private boolean addDnsServer(String address, String source) {
        if (!isValidAddress(address)) {
            new StringBuilder().append("error ").append(address).append(" by ").append(source);
            return false;
        }
        new StringBuilder().append("add ").append(address).append(" by").append(source);
        dnsServers.add(address);
        return true;
    }

    public static DnsServerManager getInstance() {
        return InstanceHolder.instance;
    }

    private static String ipToString(int address) {
        return (address & 0xFF) + "."
                + ((address >> 8) & 0xFF) + "."
                + ((address >> 16) & 0xFF) + "."
                + ((address >> 24) & 0xFF);
    }

    private void addSystemDnsServers() {
        addDnsServer(PropertyUtils.getProperty("net.dns1", INVALID_ADDRESS, DNS_PROPERTY_TIMEOUT_MS),
                SOURCE_SYSTEM);
        addDnsServer(PropertyUtils.getProperty("net.dns2", INVALID_ADDRESS, DNS_PROPERTY_TIMEOUT_MS),
                SOURCE_SYSTEM);
    }

    private void registerDnsListener() {
        ConnectivityManager cm = (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        ConnectivityManager.NetworkCallback callback =
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        synchronized (dnsServers) {
                            // Clearing first means the set holds only the servers of the network
                            // that reported last, not a union across networks.
                            dnsServers.clear();
                            for (InetAddress address : linkProperties.getDnsServers()) {
                                addDnsServer(address.getHostAddress(), SOURCE_NETWORK_REQUEST);
                            }
                        }
                    }
                };
        NetworkRequest request = new NetworkRequest.Builder().build();
        cm.registerNetworkCallback(request, callback);
    }

    private static boolean isValidAddress(String address) {
        return !TextUtils.isEmpty(address) && !address.equals(INVALID_ADDRESS);
    }

    // 此方法包含耗时操作，注意线程别用在UI线程。
    public List<String> getDnsServers() {
        synchronized (dnsServers) {
            // The fallback runs only while the set is empty, so system entries never mix with
            // callback entries. It runs inside the lock, so callers and the callback wait during
            // the property reads.
            if (dnsServers.isEmpty()) {
                addSystemDnsServers();
            }
            // Returns a copy so callers are not affected when the callback later clears the set.
            return new ArrayList<>(dnsServers);
        }
    }
}
