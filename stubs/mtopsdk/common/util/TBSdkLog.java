// Stand-in for the Mtop gateway SDK's log switch (mtopsdk.common.util.TBSdkLog).
package mtopsdk.common.util;

public class TBSdkLog {
    public enum LogEnable { VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable }

    private static volatile LogEnable logEnable = LogEnable.DebugEnable;
    private static volatile boolean tLogEnabled;

    public static void setLogEnable(LogEnable enable) {
        if (enable != null) logEnable = enable;
    }

    public static LogEnable getLogEnable() {
        return logEnable;
    }

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    public static boolean isTLogEnabled() {
        return tLogEnabled;
    }

    public static boolean isLogEnable(LogEnable level) {
        return level != null && level.ordinal() >= logEnable.ordinal();
    }
}
