package com.taobao.aranger.utils;

import android.util.Pair;

import com.taobao.aranger.cache.ServiceCache;
import com.taobao.aranger.exception.IPCException;

import java.util.ArrayList;

/**
 * Checks a calling package against a white list and a black list: with a non-empty white list the
 * caller must be on it, and a caller on the black list is refused.
 */
public class ValidateUtils {

    public static void b(Pair<ArrayList<String>, ArrayList<String>> whiteAndBlackList, String callerPackageName,
                         ServiceCache.ServiceContext serviceContext) throws IPCException {
        if (whiteAndBlackList == null) {
            return;
        }
        String service = serviceContext == null || serviceContext.k() == null ? "" : serviceContext.k().getName();
        ArrayList<String> whiteList = whiteAndBlackList.first;
        ArrayList<String> blackList = whiteAndBlackList.second;
        if (whiteList != null && !whiteList.isEmpty() && !whiteList.contains(callerPackageName)) {
            throw new IPCException(41, "caller is not in the white list of " + service, callerPackageName);
        }
        if (blackList != null && blackList.contains(callerPackageName)) {
            throw new IPCException(42, "caller is in the black list of " + service, callerPackageName);
        }
    }
}
