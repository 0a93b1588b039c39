/*
 * Looks up a device or app data item by integer id and returns it as a string. Each AtomicDataType
 * constant implements DataCollector with its own getData and carries an index and a short label.
 * The static block registers every constant in a map under its index. collectAtomicData is the
 * entry point: a null context, an id with no collector, or any Throwable from a collector all
 * yield an empty string.
 */
package com.alipay.alipaysecuritysdk.apdid.collector;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.alipaysecuritysdk.modules.common.DeviceInfo2;
import com.alipay.alipaysecuritysdk.modules.common.SdkUtils;
import com.alipay.alipaysecuritysdk.modules.common.SecLog;
import com.alipay.alipaysecuritysdk.modules.common.UserInfoHolder;

import java.util.HashMap;
import java.util.Map;

public class AtomicDataCollector {
    /**
     * Keyed by getIndex(). A constant left out of this map cannot be reached by collectAtomicData,
     * and if two constants shared an index only the later one would stay registered.
     */
    private static final Map<Integer, DataCollector> COLLECTOR_MAPS;

    static {
        COLLECTOR_MAPS = new HashMap<Integer, DataCollector>();
        COLLECTOR_MAPS.put(AtomicDataType.PKG.getIndex(), AtomicDataType.PKG);
        COLLECTOR_MAPS.put(AtomicDataType.APP_VERSION.getIndex(), AtomicDataType.APP_VERSION);
        COLLECTOR_MAPS.put(AtomicDataType.OS_VERSION.getIndex(), AtomicDataType.OS_VERSION);
        COLLECTOR_MAPS.put(AtomicDataType.BOARD.getIndex(), AtomicDataType.BOARD);
        COLLECTOR_MAPS.put(AtomicDataType.VERSION_INCREMENTAL.getIndex(),
                AtomicDataType.VERSION_INCREMENTAL);
        COLLECTOR_MAPS.put(AtomicDataType.MODEL.getIndex(), AtomicDataType.MODEL);
        COLLECTOR_MAPS.put(AtomicDataType.SDK.getIndex(), AtomicDataType.SDK);
        COLLECTOR_MAPS.put(AtomicDataType.TAGS.getIndex(), AtomicDataType.TAGS);
        COLLECTOR_MAPS.put(AtomicDataType.WIFIBSSID.getIndex(), AtomicDataType.WIFIBSSID);
        COLLECTOR_MAPS.put(AtomicDataType.SYSTEM_BOOT_TIME_LENGTH.getIndex(),
                AtomicDataType.SYSTEM_BOOT_TIME_LENGTH);
        COLLECTOR_MAPS.put(AtomicDataType.BATTER_STATUS.getIndex(), AtomicDataType.BATTER_STATUS);
        COLLECTOR_MAPS.put(AtomicDataType.BATTER_LEVEL.getIndex(), AtomicDataType.BATTER_LEVEL);
        COLLECTOR_MAPS.put(AtomicDataType.USERID.getIndex(), AtomicDataType.USERID);
        COLLECTOR_MAPS.put(AtomicDataType.ICCID.getIndex(), AtomicDataType.ICCID);
        COLLECTOR_MAPS.put(AtomicDataType.RAMSIZE.getIndex(), AtomicDataType.RAMSIZE);
        COLLECTOR_MAPS.put(AtomicDataType.ROMSIZE.getIndex(), AtomicDataType.ROMSIZE);
        COLLECTOR_MAPS.put(AtomicDataType.SDCARDSIEZE.getIndex(), AtomicDataType.SDCARDSIEZE);
        COLLECTOR_MAPS.put(AtomicDataType.AIRPLANEMODE.getIndex(), AtomicDataType.AIRPLANEMODE);
        COLLECTOR_MAPS.put(AtomicDataType.ZENMODE.getIndex(), AtomicDataType.ZENMODE);

        COLLECTOR_MAPS.put(AtomicDataType.DTXAPP.getIndex(), AtomicDataType.DTXAPP);
        COLLECTOR_MAPS.put(AtomicDataType.DTXINSTALLEDAPP.getIndex(),
                AtomicDataType.DTXINSTALLEDAPP);
        COLLECTOR_MAPS.put(AtomicDataType.DTXUSEDAPP.getIndex(), AtomicDataType.DTXUSEDAPP);
    }

    /**
     * Example: dataId 5 finds MODEL and returns its model string, while dataId 99 returns "".
     * Because a null context returns early here, collectors reached this way never see null.
     */
    public static String collectAtomicData(Context context, int dataId) {
        if (context == null) {
            return "";
        }

        try {
            // The int id is autoboxed to Integer for the lookup.
            DataCollector dataCollector = COLLECTOR_MAPS.get(dataId);
            if (dataCollector == null) {
                return "";
            }
            return dataCollector.getData(context);
        } catch (Throwable t) {
            // Logs a fixed message without the exception, then falls through to return "".
            SecLog.logger.e("SEC_SDK-tool", "collectAtomicData error");
        }
        return "";
    }

    public interface DataCollector {
        String getData(Context context);
    }

    /**
     * Each constant overrides getData in its own body; some check the context for null themselves,
     * so they can also be called directly.
     */
    public enum AtomicDataType implements DataCollector {
        PKG(0, "AA1") {
            @Override
            public String getData(Context context) {
                if (context == null) {
                    String msg = "context is null in " + this.name() + " get data";
                    SecLog.logger.e("SEC_SDK-tool", msg);
                    return "";
                }
                return context.getPackageName();
            }
        },
        APP_VERSION(1, "AA2") {
            @Override
            public String getData(Context context) {
                if (context == null) {
                    String msg = "context is null in " + this.name() + " get data";
                    SecLog.logger.e("SEC_SDK-tool", msg);
                    return "";
                }
                return SdkUtils.getAppVersion(context);
            }
        },
        /**
         * OS_VERSION, BOARD and MODEL read through the imported Build class, while
         * VERSION_INCREMENTAL, SDK and TAGS read android.os.Build fields directly.
         */
        OS_VERSION(2, "AE12") {
            @Override
            public String getData(Context context) {
                return Build.VERSION.getRELEASE();
            }
        },
        BOARD(3, "AE5") {
            @Override
            public String getData(Context context) {
                // Callers asking for index 3 receive the brand value.
                return Build.getBRAND();
            }
        },
        VERSION_INCREMENTAL(4, "AE8") {
            @Override
            public String getData(Context context) {
                return android.os.Build.VERSION.INCREMENTAL;
            }
        },
        MODEL(5, "AE10") {
            @Override
            public String getData(Context context) {
                return Build.getMODEL();
            }
        },
        SDK(6, "AE13") {
            @Override
            public String getData(Context context) {
                // VERSION.SDK already holds the API level as a string, so no conversion is needed.
                return android.os.Build.VERSION.SDK;
            }
        },
        TAGS(7, "AE14") {
            @Override
            public String getData(Context context) {
                return android.os.Build.TAGS;
            }
        },
        WIFIBSSID(8, "AL3") {
            @Override
            public String getData(Context context) {
                if (context == null) {
                    String msg = "context is null in " + this.name() + " get data";
                    SecLog.logger.e("SEC_SDK-tool", msg);
                    return "";
                }
                // The context is only checked for null, not passed on; the lookup gets an
                // empty-string argument.
                return SdkUtils.getWifiBssid("");
            }
        },
        SYSTEM_BOOT_TIME_LENGTH(9, "AD33") {
            @Override
            public String getData(Context context) {
                // Numeric results from DeviceInfo2 become text through String.valueOf, as in
                // RAMSIZE, ROMSIZE and SDCARDSIEZE.
                return String.valueOf(DeviceInfo2.getBootTimeLength());
            }
        },
        BATTER_STATUS(10, "AD35") {
            @Override
            public String getData(Context context) {
                if (context == null) {
                    String msg = "context is null in " + this.name() + " get data";
                    SecLog.logger.e("SEC_SDK-tool", msg);
                    return "";
                }

                // Failures are caught here, so this collector returns "" with its own log message
                // rather than relying on collectAtomicData's catch.
                try {
                    return DeviceInfo2.getBatteryStatus(context);
                } catch (Throwable t) {
                    SecLog.logger.e("SEC_SDK-tool", "Get battery status failed.");
                    return "";
                }
            }
        },
        /**
         * Returns the same getBatteryStatus result as BATTER_STATUS and shares its label "AD35".
         * Only the log text differs, and the null check sits inside the try.
         */
        BATTER_LEVEL(11, "AD35") {
            @Override
            public String getData(Context context) {
                try {
                    if (context == null) {
                        String msg = "context is null in " + this.name() + " get data";
                        SecLog.logger.e("SEC_SDK-tool", msg);
                        return "";
                    }
                    return DeviceInfo2.getBatteryStatus(context);
                } catch (Throwable t) {
                    SecLog.logger.e("SEC_SDK-tool", "Get battery level failed.");
                    return "";
                }
            }
        },
        USERID(12, "AC5") {
            @Override
            public String getData(Context context) {
                // Read from a shared holder rather than the context, which is ignored; a null id
                // becomes "".
                final String userId = UserInfoHolder.getInstance().userId;
                return userId == null ? "" : userId;
            }
        },
        ICCID(13, "AD9") {
            @Override
            public String getData(Context context) {
                if (context == null) {
                    String msg = "context is null in " + this.name() + " get data";
                    SecLog.logger.e("SEC_SDK-tool", msg);
                    return "";
                }
                // Returns "" whether or not the context is null.
                return "";
            }
        },
        RAMSIZE(14, "AD14") {
            @Override
            public String getData(Context context) {
                return String.valueOf(DeviceInfo2.getRamSize());
            }
        },
        ROMSIZE(15, "AD15") {
            @Override
            public String getData(Context context) {
                return String.valueOf(DeviceInfo2.getRomSize());
            }
        },
        SDCARDSIEZE(16, "AD16") {
            @Override
            public String getData(Context context) {
                return String.valueOf(DeviceInfo2.getSdCardSize());
            }
        },
        AIRPLANEMODE(17, "AD39") {
            @Override
            public String getData(Context context) {
                // Has no null check of its own, so DeviceInfo2 receives whatever context is passed
                // in.
                return DeviceInfo2.getAirplaneMode(context);
            }
        },
        ZENMODE(18, "N/A") {
            @Override
            public String getData(Context context) {
                int zenMode = 0;
                try {
                    // Settings.Global.getInt throws SettingNotFoundException when zen_mode is
                    // absent. Catching Exception also covers a null context, so both cases report
                    // "0".
                    zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
                } catch (Exception e) {
                    // setting unavailable, report 0
                }
                return String.valueOf(zenMode);
            }
        },
        /**
         * DTXAPP, DTXINSTALLEDAPP and DTXUSEDAPP always return "".
         */
        DTXAPP(19, "N/A") {
            @Override
            public String getData(Context context) {
                return "";
            }
        },
        DTXINSTALLEDAPP(20, "N/A") {
            @Override
            public String getData(Context context) {
                return "";
            }
        },
        DTXUSEDAPP(21, "N/A") {
            @Override
            public String getData(Context context) {
                return "";
            }
        };

        /**
         * Serves as the lookup key in COLLECTOR_MAPS; the indices run from 0 to 21 without gaps.
         */
        private final int index;
        /**
         * Short label shown by toString; several constants share "N/A", and two share "AD35".
         */
        private final String desc;

        AtomicDataType(int index, String desc) {
            this.index = index;
            this.desc = desc;
        }

        public int getIndex() {
            return index;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            // For PKG this yields "AtomicDataType{ name= PKG index= 0 from= AA1}".
            return "AtomicDataType{ name= " + this.name() + " index= " + this.getIndex()
                    + " from= " + this.getDesc() + "}";
        }
    }
}
