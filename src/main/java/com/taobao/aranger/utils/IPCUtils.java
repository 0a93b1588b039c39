package com.taobao.aranger.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.exception.IPCException;

import java.io.FileInputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process and provider facts ARanger needs: this process's name, and for a provider component its
 * content URI and the process it runs in.
 */
public class IPCUtils {

    /** Where a provider component is reached and which process serves it. */
    public static class ComponentInternalInfo {
        private final Uri providerUri;
        private final String processName;

        ComponentInternalInfo(Uri providerUri, String processName) {
            this.providerUri = providerUri;
            this.processName = processName;
        }

        public Uri getProviderUri() {
            return providerUri;
        }

        public String getProcessName() {
            return processName;
        }
    }

    private static final ConcurrentHashMap<ComponentName, ComponentInternalInfo> componentInfos = new ConcurrentHashMap<>();
    private static volatile String currentProcessName;

    public static String getCurrentProcessName() {
        if (currentProcessName == null) {
            String name = null;
            if (Build.VERSION.SDK_INT >= 28) {
                name = Application.getProcessName();
            }
            if (name == null || name.isEmpty()) {
                name = readCmdline();
            }
            if ((name == null || name.isEmpty()) && ARanger.getContext() != null) {
                name = ARanger.getContext().getPackageName();
            }
            currentProcessName = name;
        }
        return currentProcessName;
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An authority may carry the user as "10@com.example.provider"; this returns the part after
     * the '@'.
     */
    public static String getAuthorityWithoutUserId(String authority) {
        if (authority == null) {
            return null;
        }
        int at = authority.lastIndexOf('@');
        return at < 0 ? authority : authority.substring(at + 1);
    }

    /** The user before the '@' of an authority, or defaultUserId when it names none. */
    public static int getUserIdFromAuthority(String authority, int defaultUserId) {
        if (authority == null) {
            return defaultUserId;
        }
        int at = authority.lastIndexOf('@');
        if (at < 0) {
            return defaultUserId;
        }
        try {
            return Integer.parseInt(authority.substring(0, at));
        } catch (NumberFormatException e) {
            return defaultUserId;
        }
    }

    /**
     * Looks the provider component up in the package manager once and keeps the answer. Code 17
     * when the component is not a provider known to this package.
     */
    public static ComponentInternalInfo queryComponentInternalInfoFromProvider(ComponentName componentName) throws IPCException {
        ComponentInternalInfo info = componentInfos.get(componentName);
        if (info != null) {
            return info;
        }
        try {
            ProviderInfo providerInfo = ARanger.getContext().getPackageManager().getProviderInfo(componentName, 0);
            String authority = providerInfo.authority;
            if (authority != null && authority.contains(";")) {
                authority = authority.substring(0, authority.indexOf(';'));
            }
            String processName = providerInfo.processName != null ? providerInfo.processName : providerInfo.packageName;
            info = new ComponentInternalInfo(Uri.parse("content://" + authority), processName);
            componentInfos.put(componentName, info);
            return info;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            throw new IPCException(17, e);
        }
    }
}
