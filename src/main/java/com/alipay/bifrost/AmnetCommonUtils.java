/*
 * Shared helpers for the network layer: conversions between config strings and typed values,
 * packing string maps into and out of the protobuf Universal message with Wire, and sending
 * monitor records. reportPerfinfo decodes a Universal buffer into a map and hands it to
 * reportPerfInfoMap, which maps known keys onto MonitorLoggerModel fields, adds device and network
 * state, and records the result. Parse and decode failures are logged through Bifrost.track or
 * LogCatUtil and answered with a default value instead of an exception.
 */
package com.alipay.bifrost;

import android.text.TextUtils;

import com.alipay.mobile.common.netsdkextdependapi.monitorinfo.MonitorInfoUtil;
import com.alipay.mobile.common.netsdkextdependapi.monitorinfo.MonitorLoggerModel;
import com.alipay.mobile.common.transport.monitor.SignalStateHelper;
import com.alipay.mobile.common.transport.monitor.networkqos.AlipayQosService;
import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.transport.utils.NetworkUtils;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.common.transport.utils.inner.NetworkUtilsInner;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Wire;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import okio.ByteString;

@MpaasClassInfo(BundleName = "android-phone-mobilesdk-amnet", ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilesdk-amnet")
public class AmnetCommonUtils {
    private static String logTag = "AmnetCommonUtils";

    /**
     * Splits at the first comma (character code 44) into a trimmed address and parameter, with
     * blank parts becoming null: " a , x=1" gives ["a", "x=1"], "a,b,c" gives ["a", "b,c"], ",x"
     * gives [null, "x"], and null or empty input gives [null, null].
     */
    public static String[] parse(String url) {
        String pickURL = null;
        String param = null;
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf(44);
            if (index != -1) {
                pickURL = url.substring(0, index).trim();
                param = url.substring(index + 1).trim();
            }
            if (index == -1) {
                pickURL = url.trim();
            }
            if (pickURL != null && pickURL.length() == 0) {
                pickURL = null;
            }
            if (param != null && param.length() == 0) {
                param = null;
            }
        }
        return new String[]{pickURL, param};
    }

    public static byte[] convert2Bytes(String str) {
        try {
            // Any failure, including a null argument, is caught and returns null.
            return str.getBytes("UTF-8");
        } catch (Throwable th) {
            return null;
        }
    }

    public static String convert2Str(byte[] bytes) {
        try {
            // A null array also ends in the catch and yields null.
            return new String(bytes, "UTF-8");
        } catch (Throwable th) {
            return null;
        }
    }

    public static String convert(String str) {
        if (str == null) {
            return str;
        }
        // Whitespace-only strings become null, so callers treat them like absent values.
        String trimed = str.trim();
        if (trimed.isEmpty()) {
            return null;
        }
        return trimed;
    }

    public static String convert(boolean value) {
        return value ? "1" : "0";
    }

    public static byte convertByte(String k, String v) {
        // Narrows by cast with no range check: "300" becomes 44, and a parse failure's -1 stays
        // -1.
        return (byte) ((int) convertLong(k, v));
    }

    public static String convert(byte value) {
        return String.valueOf(value);
    }

    public static int convertInt(String k, String v) {
        // Values beyond the int range wrap, e.g. "4294967297" becomes 1.
        return (int) convertLong(k, v);
    }

    public static String convert(int value) {
        return String.valueOf(value);
    }

    public static long convertLong(String k, String v) {
        try {
            // Returns -1 on failure after tracking the key and value, so a real "-1" cannot be
            // told apart from a bad string.
            return Long.parseLong(v);
        } catch (Throwable e) {
            Bifrost.track("ERROR", logTag, "Fail to parse a integer. (key=\"" + k + "\", value=\"" + v + "\")");
            return -1;
        }
    }

    public static String convert(long value) {
        return String.valueOf(value);
    }

    public static boolean convertBool(String k, String v) {
        // Only positive numbers are true: "2" is true, while "0", "-5" and unparsable text are
        // false.
        return convertLong(k, v) > 0;
    }

    public static Map<String, String> convertMap(String k, byte[] data) {
        // TreeMap keeps keys sorted; an undecodable buffer returns this map empty.
        Map<String, String> mapAtts = new TreeMap<>();
        Universal dataInfo;
        try {
            dataInfo = new Wire().parseFrom(data, Universal.class);
        } catch (Throwable th) {
            Bifrost.track("ERROR", logTag, "Fail to decode the PB of a KV. (key=\"" + k + "\")");
            return mapAtts;
        }
        for (StrStrItem item : dataInfo.alice) {
            // Items with a null key are skipped, null values are kept, and a repeated key keeps
            // its last value.
            if (item.key != null) {
                mapAtts.put(item.key, item.val);
            }
        }
        return mapAtts;
    }

    public static ByteString convert(Map<String, String> map) {
        // A null map gives null rather than an empty message.
        if (map == null) {
            return null;
        }
        Universal kv = new Universal();
        kv.alice = new LinkedList<>();
        for (Map.Entry<String, String> i : map.entrySet()) {
            String key = i.getKey();
            // Entries with a null key are left out of the message.
            if (key != null) {
                StrStrItem item = new StrStrItem();
                item.key = key;
                // the top-CA value is kept untrimmed
                if (TextUtils.equals("top-CA", key)) {
                    item.val = i.getValue();
                } else {
                    // Other values go through convert, so padding is trimmed and blank values
                    // become null.
                    item.val = convert(i.getValue());
                }
                kv.alice.add(item);
            }
        }
        // Items keep the map's iteration order in the encoded bytes.
        return ByteString.of(kv.toByteArray());
    }

    public static void reportPerfinfo(byte[] universalBuf) {
        Universal dataInfo;
        try {
            dataInfo = new Wire().parseFrom(universalBuf, Universal.class);
        } catch (Throwable th) {
            Bifrost.track("ERROR", logTag, "Fail to decode the PB of a configuration.");
            return;
        }
        // Unlike convertMap, pairs with a null value are dropped too, and a failed decode reports
        // nothing.
        Map<String, String> mapAtts = new HashMap<>(8);
        for (StrStrItem item : dataInfo.alice) {
            if (item.key != null && item.val != null) {
                mapAtts.put(item.key, item.val);
            }
        }
        reportPerfInfoMap(mapAtts);
    }

    private static void reportPerfInfoMap(Map<String, String> eventData) {
        try {
            // An empty map records nothing.
            if (eventData.size() > 0) {
                MonitorLoggerModel monitorModel = new MonitorLoggerModel();
                // Default business type, replaced only by a non-empty bizType entry.
                monitorModel.setBizType("MMTP");
                for (Map.Entry<String, String> entry : eventData.entrySet()) {
                    // Keys are matched case-insensitively; param2 equal to FATAL also raises the
                    // logger level to 1, and unmatched keys go into the extra parameters
                    // unchanged.
                    if (((String) entry.getKey()).equalsIgnoreCase("subtype")) {
                        monitorModel.setSubType((String) entry.getValue());
                    } else if (((String) entry.getKey()).equalsIgnoreCase("param1")) {
                        monitorModel.setParam1((String) entry.getValue());
                    } else if (((String) entry.getKey()).equalsIgnoreCase("param2")) {
                        monitorModel.setParam2((String) entry.getValue());
                        if (TextUtils.equals("FATAL", (CharSequence) entry.getValue())) {
                            monitorModel.setLoggerLevel(1);
                        }
                    } else if (((String) entry.getKey()).equalsIgnoreCase("param3")) {
                        monitorModel.setParam3((String) entry.getValue());
                    } else if (((String) entry.getKey()).equalsIgnoreCase("bizType")) {
                        if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                            monitorModel.setBizType((String) entry.getValue());
                        }
                    } else {
                        monitorModel.getExtPramas().put(entry.getKey(), entry.getValue());
                    }
                }
                // Environment fields are added after the loop, so they replace any same-named keys
                // from the input.
                boolean ground = MiscUtils.isAtFrontDesk(BifrostEnvUtils.getContext());
                monitorModel.getExtPramas().put("Ground", ground ? "1" : "0");
                if (NetworkUtils.isVpnUsed()) {
                    monitorModel.getExtPramas().put("VPN", "T");
                }
                // Errors in this block are only logged, so fields added before the error stay and
                // the roaming, airplane and record steps still run.
                try {
                    int qosLevel = AlipayQosService.getInstance().getQosLevel();
                    double qosRto = AlipayQosService.getInstance().getRto();
                    // Level and round-trip estimate joined with 4 decimals, e.g. level 2 and 0.5
                    // give 2_0.5000 under a locale that uses a decimal point.
                    monitorModel.getExtPramas().put("QOS", qosLevel + "_" + String.format("%.4f", new Object[]{Double.valueOf(qosRto)}));
                    int sysQos = AlipayQosService.getInstance().getVendorQosLevel();
                    if (sysQos > 0) {
                        monitorModel.getExtPramas().put("SYS_QOS", String.valueOf(sysQos));
                    }
                    monitorModel.getExtPramas().put("n_net_type", String.valueOf(NetworkUtilsInner.getNetworkTypeSoft(TransportEnvUtil.getContext())));
                    String sysBand = NetworkUtilsInner.getBandWidth();
                    if (!TextUtils.isEmpty(sysBand)) {
                        monitorModel.getExtPramas().put("SYS_BW", sysBand);
                    }
                    monitorModel.getExtPramas().put("SPEED", String.format("%.4f", new Object[]{Double.valueOf(AlipayQosService.getInstance().getSpeed())}));
                    monitorModel.getExtPramas().put("BWW", String.format("%.4f", new Object[]{Double.valueOf(AlipayQosService.getInstance().getBandwidth())}));
                } catch (Throwable ex) {
                    LogCatUtil.error(logTag, "put qosLevel ex= " + ex.toString());
                }
                if (NetworkUtilsInner.isNetworkRoaming()) {
                    monitorModel.getExtPramas().put("roam", "T");
                }
                if (NetworkUtilsInner.isAirplaneModeOn()) {
                    monitorModel.getExtPramas().put("airPlane", "T");
                }
                // Network state is reported only when the input set RESULT to F and bizType to
                // MASS, passing the input's URL entry.
                if (TextUtils.equals((String) monitorModel.getExtPramas().get("RESULT"), "F") && TextUtils.equals(monitorModel.getBizType(), "MASS")) {
                    SignalStateHelper.getInstance().reportNetStateInfo((String) monitorModel.getExtPramas().get("URL"));
                }
                MonitorInfoUtil.record(monitorModel);
                LogCatUtil.debug(logTag, "reportPerfinfo: " + monitorModel.toString());
            }
        } catch (Throwable ex2) {
            LogCatUtil.error(logTag, "reportPerfinfo ex:" + ex2.toString());
        }
    }

    /**
     * Always records a FATAL level-1 LoadLibrary event; the four load flags are written as "true"
     * or "false", TAG only for a non-empty msg and errMsg only for a non-null throwable.
     */
    public static void reportLoadLibraryError(boolean cSharedLoad, boolean opensslLoad, boolean zstdLoad, boolean bifrostLoad, String msg, Throwable throwable) {
        try {
            MonitorLoggerModel monitorModel = new MonitorLoggerModel();
            monitorModel.setBizType("MMTP");
            monitorModel.setSubType("LoadLibrary");
            monitorModel.setParam1("MMTP");
            monitorModel.setParam2("FATAL");
            monitorModel.setLoggerLevel(1);
            monitorModel.getExtParams().put("cSharedLoad", String.valueOf(cSharedLoad));
            monitorModel.getExtParams().put("opensslLoad", String.valueOf(opensslLoad));
            monitorModel.getExtParams().put("zstdLoad", String.valueOf(zstdLoad));
            monitorModel.getExtParams().put("bifrostLoad", String.valueOf(bifrostLoad));
            if (!TextUtils.isEmpty(msg)) {
                monitorModel.getExtParams().put("TAG", msg);
            }
            if (throwable != null) {
                monitorModel.getExtParams().put("errMsg", throwable.toString());
            }
            MonitorInfoUtil.record(monitorModel);
            LogCatUtil.debug(logTag, "reportLoadLibraryError: " + monitorModel.toString());
        } catch (Throwable ex) {
            LogCatUtil.error(logTag, "reportLoadLibraryError ex= " + ex.toString());
        }
    }
}
