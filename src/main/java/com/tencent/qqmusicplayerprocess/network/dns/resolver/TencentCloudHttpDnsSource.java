/*
 * Resolves a host name over HTTP by sending a GET request to a fixed server address and turning
 * the plain-text reply into a list of addresses. resolve builds the query through queryDomain,
 * fetchContent downloads the body and parseAddresses splits it, and the resulting list is offered
 * to the DnsResolver. If the resolver accepts it, resolve returns at once. Otherwise, or when any
 * exception is thrown, it reports an error and then calls next on the resolver.
 */
package com.tencent.qqmusicplayerprocess.network.dns.resolver;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.http.HttpTimeout;
import com.lordaren.cyclone.CycloneLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

public final class TencentCloudHttpDnsSource implements DnsSource {
    private static final String TAG = "TencentCloudHttpDnsSource";
    /**
     * The first placeholder takes the server address and the second the host name, and ttl=1 is
     * always sent as a fixed query parameter.
     */
    private static final String URL_FORMAT = "http://%s/d?dn=%s&ttl=1";
    public static final String DNS_SERVER_IP = "119.29.29.29";

    // Addresses are the part before the first comma, separated by semicolons.
    private static List<String> parseAddresses(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String[] ipSection = content.split(",")[0].split(";");
        if (ipSection.length > 0) {
            return Arrays.asList(ipSection);
        }
        return null;
    }

    private static String fetchContent(String url) throws Exception {
        HttpConnectionBuilder builder = new HttpConnectionBuilder();
        builder.url = url;
        HttpTimeout timeout = builder.timeout;
        // Both limits are in milliseconds, so connecting and reading may each take at most one
        // second.
        timeout.connectTimeout = 1000;
        timeout.readTimeout = 1000;
        HttpURLConnection connection;
        connection = builder.openConnection("GET");
        connection.connect();
        // A body is read only for a 200 response whose length is not reported as zero, and an
        // unknown length of -1 still passes. Every other case returns null, which parseAddresses
        // turns into a null list.
        if (connection.getContentLength() != 0 && connection.getResponseCode() == 200) {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined without separators, so a reply spread over several lines
                // becomes one string.
                stringBuilder.append(line);
            }
            connection.disconnect();
            return stringBuilder.toString();
        }
        return null;
    }

    private static List<String> queryDomain(String ip, String domain) throws Exception {
        String url = String.format(URL_FORMAT, ip, domain);
        return parseAddresses(fetchContent(url));
    }

    @Override
    public void resolve(DnsResolver dnsResolver, String host) {
        try {
            if (dnsResolver == null || host == null) {
                dnsResolver.reportError(TAG, "one of chain or domain is null");
            } else {
                List<String> addressList = queryDomain(DNS_SERVER_IP, host);
                // acceptResult decides whether the list, which may be null, ends the chain, and a
                // true result skips the call to next().
                if (dnsResolver.acceptResult(TAG, addressList)) {
                    return;
                } else {
                    dnsResolver.reportError(TAG, "No Result Accept");
                }
            }
        } catch (Exception e) {
            dnsResolver.reportError(TAG, e.toString());
            CycloneLog.log.error(TAG, "[tryHttpDNS] error" + e);
        }
        // This is reached after every reported error, whether from a rejected result or a thrown
        // exception.
        dnsResolver.next();
    }
}
